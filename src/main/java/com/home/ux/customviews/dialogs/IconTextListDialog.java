package com.home.ux.customviews.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;

// TODO(skeleton)
public class IconTextListDialog {
    public interface OnDialogSubmitListener {
        void onSubmit(int position);
    }

    public interface ItemModifier {
        String getText(int position);

        Drawable getIcon(int position);

        int[] getIconSize(int position);

        int getCount();
    }

    public IconTextListDialog(Context context, int theme) {
    }

    public IconTextListDialog doOnSubmit(OnDialogSubmitListener listener) {
        return this;
    }

    public IconTextListDialog setItemModifier(ItemModifier modifier) {
        return this;
    }

    public void show() {
    }
}
