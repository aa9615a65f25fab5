/*
 * Builds the side drawer. When the fragment is attached, it reads parallel resource arrays of menu
 * IDs, icons and titles into MenuItem objects. It then wires a RecyclerView of those items, plus
 * the user icon, about and service views. Taps on menu rows go to the host activity through
 * OnMenuItemClickListener with the row position and the item's resource ID. Other taps open the
 * user center, an about web page or the dialer. onResume refreshes the user name and avatar while
 * logged in.
 */
package com.prilenex.android.enterprise.business.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prilenex.android.enterprise.MainActivity;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.user.center.UserCenterActivity;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.widgets.CircleCropTransformation;
import com.prilenex.android.framework.core.BaseFragment;

import im.yangqiang.android.log.LogManager;
import im.yangqiang.android.util.AppInfo;

/**
 * 侧边栏
 */

public class NavigationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled by initMenu in onAttach, before initViews gives the adapter access to it. It is never
     * null afterwards, because getItems returns an empty array in place of null.
     */
    private MenuItem[] menuItems;

    /**
     * Set only when the host is a MainActivity; otherwise it stays null.
     */
    private MainActivity mainActivity;

    private ImageView userIcon;

    private TextView userName;


    /**
     * Views are found with getActivity().findViewById, so this runs only from onActivityCreated.
     * Every ID used here must resolve, or the following setOnClickListener calls throw.
     */
    private void initViews() {
        userIcon = (ImageView) getActivity().findViewById(R.id.user_icon);
        userName = (TextView) getActivity().findViewById(R.id.user_name);
        userIcon.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.recycle_sidebar);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new MenuAdapter());
        TextView about = (TextView) getActivity().findViewById(R.id.about);
        about.setOnClickListener(this);
        TextView service = (TextView) getActivity().findViewById(R.id.service);
        service.setOnClickListener(this);

    }

    private void initMenu() {
        // getResourceId needs typed resource references, hence TypedArray. Both arrays are
        // recycled right after MenuItemList has copied their values into plain ints.
        TypedArray menuIDs = getResources().obtainTypedArray(R.array.menu_id);
        TypedArray menuIcons = getResources().obtainTypedArray(R.array.menu_icon);
        String[] menuText = getResources().getStringArray(R.array.menu_title);
        menuItems = new MenuItemList(menuIDs, menuIcons, menuText).getItems();
        menuIDs.recycle();
        menuIcons.recycle();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_menu, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before any view exists, so menuItems is ready when initViews attaches the adapter.
        initMenu();
        if (activity instanceof MainActivity) {
            this.mainActivity = (MainActivity) activity;
        }
        // Row taps only reach the host if it implements the listener; otherwise callback stays
        // null and the holder ignores the tap.
        if (activity instanceof OnMenuItemClickListener) {
            this.callback = (OnMenuItemClickListener) activity;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            initViews();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_icon:
                startActivity(new Intent(getActivity(), UserCenterActivity.class));
                break;
            case R.id.about:
                Intent intent = new Intent();
                // The %s is filled with the app's version name, so version "2.0" yields the built
                // URL ending in aboutList.html?versionName=2.0. NormalWebviewActivity reads it
                // from the "url" extra.
                intent.putExtra("url", String.format(UrlConfig.buildApiUrl("/aboutList.html?versionName=%s"), AppInfo.getVersionName(getActivity())));
                intent.setClass(getActivity(), NormalWebviewActivity.class);
                startActivity(intent);
                break;
            case R.id.service:
                // ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather than
                // placing the call.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + getContext().getResources().getString(R.string.tel_phone_number))));
                break;
            default:
                break;
        }
    }

    /**
     * Runs on every resume, so returning from the user center shows the current name and avatar.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ContextApplication.getInstance().getUserManager().isLoggedIn()) {
            userName.setText(ContextApplication.getInstance().getUserManager().getUser().getName());
            // The size suffix begins with "&", so it extends an existing query string. For
            // example, "...?id=5" becomes "...?id=5&height=300&width=300".
            Glide.with(this).load(ContextApplication.getInstance().getUserManager().getUser().getAvatar() + "&height=300&width=300")
                    .transform(new CircleCropTransformation(getActivity()))
                    .placeholder(R.mipmap.ic_main_head).error(R.mipmap.ic_main_head).centerCrop().into(userIcon);
        }
    }

    private OnMenuItemClickListener callback;

    public interface OnMenuItemClickListener {
        void onItemClick(int pos, int id);
    }

    /**
     * Reads menuItems directly, so the row count equals the number of IDs in the menu_id array.
     */
    public class MenuAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return menuItems.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MenuViewHolder) holder, position);
        }

        public MenuViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new MenuViewHolder(LayoutInflater.from(getActivity()).inflate(
                    R.layout.layout_item_navigation, parent, false), callback);
        }

        /**
         * An icon ID of 0 is passed straight to setBackgroundResource; Android treats 0 as no
         * background.
         */
        public void bindItem(MenuViewHolder holder, int position) {
            holder.icon.setBackgroundResource(menuItems[position].iconResId);
            holder.title.setText(menuItems[position].titleText);
        }

        public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView icon;

            public TextView title;

            public MenuViewHolder(View contentView, OnMenuItemClickListener callback) {
                super(contentView);
                icon = (ImageView) contentView.findViewById(R.id.navigation_item_img);
                title = (TextView) contentView.findViewById(R.id.navgation_item_text);
                contentView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Reads the fragment's callback field at tap time, not a value captured when the
                // holder was made.
                if (callback != null) {
                    // Sends both the position and the item's resource ID, so the host can route on
                    // either.
                    callback.onItemClick(getAdapterPosition(), menuItems[getAdapterPosition()].id);
                }
            }

        }
    }

    /**
     * One MenuItem is built per entry of menuIDs; that array's length sets the item count. If the
     * icon array is shorter, every icon becomes 0, not only the missing ones. If the title array
     * is shorter, every title becomes "". For example, 5 IDs with 4 icons gives five items all
     * with icon 0.
     */
    private class MenuItemList {
        private MenuItem[] items;

        public MenuItemList(TypedArray menuIDs, TypedArray menuIcons, String[] menuText) {
            int length = menuIDs.length();
            int iconLen = menuIcons.length();
            items = new MenuItem[length];
            LogManager.debug("-------------", "" + length);
            for (int i = 0; i < length; i++) {
                // getResourceId returns the default 0 for an entry that is not a resource
                // reference.
                int id = menuIDs.getResourceId(i, 0);
                int iconId = menuIcons.getResourceId(i, 0);
                if (iconLen < length) {
                    iconId = 0;
                }
                String title;
                if (menuText.length >= length) {
                    title = menuText[i];
                } else {
                    title = "";
                }
                items[i] = new MenuItem(id, iconId, title);
            }
        }

        public MenuItem[] getItems() {
            return items == null ? new MenuItem[0] : items;
        }

    }

    private class MenuItem {

        /**
         * The resource ID from menu_id, handed to the host on a tap.
         */
        private int id;

        private int iconResId;

        private String titleText;

        public MenuItem(int id, int iconResId, String titleText) {
            super();
            this.id = id;
            this.iconResId = iconResId;
            this.titleText = titleText;
        }

    }

}
