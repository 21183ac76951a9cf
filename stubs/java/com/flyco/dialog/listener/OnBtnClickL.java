// Stand-in for FlycoDialog's OnBtnClickL: a tap on one of the dialog's buttons.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
