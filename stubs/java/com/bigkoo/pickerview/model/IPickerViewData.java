// Stand-in for PickerView's IPickerViewData: the text an option shows in the picker.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
