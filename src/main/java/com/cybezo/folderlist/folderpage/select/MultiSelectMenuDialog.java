/*
 * Builds the bottom menu bar for multi-select as a horizontal row of single-line text buttons, one
 * per MenuItemBean, inside an OptionDialog. The row is created lazily in createContentView, which
 * configures the dialog and then calls addMenuItems. Each button keeps its bean as the view tag,
 * so updateItem can later change that bean's enabled state and text and recolour the button.
 * Clicks go to the listener set through setMenuItemClickListener, with the bean, the view and the
 * item's position.
 */
package com.cybezo.folderlist.folderpage.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.zju.R;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class MultiSelectMenuDialog extends OptionDialog {
    /**
     * Created in createContentView; addMenuItems adds its buttons to it, so it must exist before
     * addMenuItems runs.
     */
    private LinearLayout menuLayout;
    private MenuItemBean[] menuItems;
    /**
     * Filled by addMenuItems in menu order, so list index i is the button of menuItems[i], the
     * index updateItem expects.
     */
    private ArrayList<AppCompatTextView> textViews;

    public MultiSelectMenuDialog(Context context, MenuItemBean[] menuItems) {
        super(context);
        this.menuItems = menuItems;
    }

    /**
     * Text alignment depends on position so the row reads edge to edge. With three items the first
     * is left-aligned, the middle centred and the last right-aligned. A single item is centred.
     * Outer edges get 15dp padding and inner edges 8dp, so a lone item has 15dp on both sides.
     */
    private void addMenuItems(MenuItemBean[] menuItems) {
        textViews = new ArrayList<>();
        final int size = menuItems.length;
        int paddingForTwoSide = SystemHelper.dip2px(getContext(), 15f);
        int paddingForMiddle = SystemHelper.dip2px(getContext(), 8f);
        for (int i = 0; i < size; i++) {
            final MenuItemBean bean = menuItems[i];
            final int position = i;
            AppCompatTextView textView = new AppCompatTextView(getActivity());
            // A lone item is both first and last, so it is checked here before the last-item
            // branch can give it END gravity.
            if (i <= 0) {
                if (size == 1) {
                    textView.setGravity(Gravity.CENTER);
                } else {
                    textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                }
            } else if (i >= size - 1) {
                textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            } else {
                textView.setGravity(Gravity.CENTER);
            }
            textView.setSingleLine();
            textView.setTextAppearance(getActivity(), R.style.MultiMenuTextAppearance);
            textView.setBackgroundResource(R.drawable.button_transparent_selector);
            textView.setPadding(i == 0 ? paddingForTwoSide : paddingForMiddle, 0, i == size - 1 ? paddingForTwoSide : paddingForMiddle, 0);
            // Width is WRAP_CONTENT, but weight 1 shares the row's spare width equally among all
            // buttons.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            menuLayout.addView(textView, params);
            // The tag is the same bean object that updateItem reads back and changes.
            textView.setTag(bean);
            textView.setText(bean.text);
            textView.setTextColor(bean.getTextColor());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, clicks are ignored.
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(bean, v, position);
                    }
                }
            });
            textViews.add(textView);
        }
    }

    /**
     * Sets the bar's height from the home bottom-tab dimension, applies the dialog settings, and
     * then builds the buttons into menuLayout.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        menuLayout = new LinearLayout(getActivity());
        menuLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActivity().getResources().getDimensionPixelOffset(R.dimen.home_bottom_tab_height)));
        menuLayout.setBackgroundResource(R.color.multi_menu_bg);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(false);
        setDimBackground(false);
        setOutsideTouchable(true);
        setDialogGravity(Gravity.BOTTOM);
        addMenuItems(menuItems);
        return menuLayout;
    }

    /**
     * Looks the button up by position in textViews, so it needs createContentView to have run and
     * position to be within the menu's size. The enabled flag is stored on the bean before the
     * colour is read, because getTextColor works from the bean. A null or empty text leaves the
     * current label unchanged.
     */
    public void updateItem(int position, boolean enable, String text) {
        AppCompatTextView textView = textViews.get(position);
        MenuItemBean bean = (MenuItemBean) textView.getTag();
        bean.enable = enable;
        textView.setTextColor(bean.getTextColor());
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            bean.text = text;
        }
    }

    /**
     * Package-private; when it is null, addMenuItems' click handlers do nothing.
     */
    MenuItemClickListener menuItemClickListener;

    public void setMenuItemClickListener(MenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

}
