/*
 * Builds the page models for the category pagers and keeps each one in a static map, one map per
 * model type, keyed by position. Each build creates a new model, sets its category data, position,
 * context and host fragment, and overwrites whatever the map held at that position. Because the
 * maps are static, entries and the hosts and contexts they hold stay until the matching remove
 * method clears that map.
 */
package com.elmenix.news.community.utils;

import android.content.Context;

import com.elmenix.news.community.bean.GContyBean;
import com.elmenix.news.community.fragments.ContyAllNextFragment;
import com.elmenix.news.community.fragments.fragments.contyall.ChildListNextModel;
import com.elmenix.news.community.fragments.fragments.contyall.ChildListSelectModel;
import com.elmenix.news.community.fragments.fragments.contyall.ContySelectFragment;

import java.util.HashMap;

public class FragmentFactory
{

  /**
   * Keys are String.valueOf(pos), so position 2 is stored under "2".
   */
  private static HashMap<String, ChildListNextModel> childModels=new HashMap<>();
  private static HashMap<String, ChildListSelectModel> childSelectModels=new HashMap<>();

  public static ChildListNextModel buildModel(GContyBean.DataBean data, int pos
          ,Context contenx, ContyAllNextFragment hostFragment)
  {
    String key=data.getId();
    ChildListNextModel model=childModels.get(String.valueOf(pos));

      ChildListNextModel fragment = new ChildListNextModel();
      fragment.setmData(data);
      fragment.setPos(pos);
      fragment.setmContext(contenx);
      fragment.setHostFragment(hostFragment);
      if (fragment!=null)childModels.put(String.valueOf(pos),fragment);
      return fragment;

  }

  public static void removeAllChild(){
      childModels.clear();
  }

  /**
   * Overload used by ContySelectFragment. Its host and context parameters come in the opposite
   * order from the other overload.
   */
  public static ChildListSelectModel buildModel(GContyBean.DataBean data, int pos
          , ContySelectFragment hostFragment,Context contenx)
  {
      String key=data.getId();
      ChildListSelectModel model=childSelectModels.get(String.valueOf(pos));

      ChildListSelectModel fragment = new ChildListSelectModel();
      fragment.setmData(data);
      fragment.setPos(pos);
      fragment.setHostFragment(hostFragment);
      fragment.setmContext(contenx);
      if (fragment!=null)childSelectModels.put(String.valueOf(pos),fragment);
      return fragment;

  }

  /**
   * Clears only the select-model map; childModels is cleared separately by removeAllChild.
   */
  public static void removeAllSelect(){
      childSelectModels.clear();
  }
}
