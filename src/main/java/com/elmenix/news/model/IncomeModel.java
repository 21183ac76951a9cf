package com.elmenix.news.model;

/**
 * 积分条目 (api userinfo.php scoreslist: name, tj, num; scores.php scoresrule: name, memo), parsed with Gson.
 */
public class IncomeModel {

    private String name;
    private String tj;
    private String num;
    private String memo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTj() {
        return tj;
    }

    public void setTj(String tj) {
        this.tj = tj;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
