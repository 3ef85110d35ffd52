/*
 * Shows one saved account in the user list: bindCursor copies the row's user columns into a
 * LoginModel.DataBean, loads the avatar, shows the login name and wires the row and its delete
 * icon to this holder's onClick. bindData supplies the owning UserListAdapter, and onClick routes
 * by view id to that adapter's item or delete listener. The row's tag carries the whole bean and
 * the delete icon's tag the account id, which is how the listeners learn which account was chosen.
 */
package com.dranoren.yunfu.ui.login.holder;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.adapter.RecyclerViewCursorViewHolder;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.login.adapter.UserListAdapter;
import com.dranoren.yunfu.ui.login.model.LoginModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserListHolder extends RecyclerViewCursorViewHolder implements View.OnClickListener
{
    private RelativeLayout parent;
    private SimpleDraweeView sdvHeader;
    private TextView tvAccount;
    private ImageView ivDel;

    /**
     * Set by bindData after bindCursor has run; while it is null, clicks are dropped.
     */
    private UserListAdapter adapter;

    public UserListHolder(View view)
    {
        super(view);
        parent = (RelativeLayout) view.findViewById(R.id.rl_user_item);
        sdvHeader = (SimpleDraweeView) view.findViewById(R.id.sdv_user_header);
        tvAccount = (TextView) view.findViewById(R.id.tv_home_draw_item);
        ivDel = (ImageView) view.findViewById(R.id.iv_user_delete);
    }

    @Override
    public void bindCursor(Cursor cursor)
    {
        // A new bean per bind, so a reused row's tag never shares an object with the row it showed
        // before.
        LoginModel.DataBean loginModel = new LoginModel.DataBean();
        loginModel.setAccountId(cursor.getString(cursor.getColumnIndex("user_id")));
        loginModel.setNickName(cursor.getString(cursor.getColumnIndex("user_nick")));
        loginModel.setLoginName(cursor.getString(cursor.getColumnIndex("user_login")));
        loginModel.setPassword(cursor.getString(cursor.getColumnIndex("user_pwd")));
        loginModel.setMobile(cursor.getString(cursor.getColumnIndex("user_phone")));
        loginModel.setHeadPic(cursor.getString(cursor.getColumnIndex("user_img")));

        // Avatar URL is the head picture base plus the stored user_img, loaded at 50 by 50 dp.
        FrescoTool.loadImage(sdvHeader, Constants.ImageResource.HEADPIC_IMG_URL + loginModel.getHeadPic(), Tools.dip2px
                (itemView.getContext(), 50), Tools.dip2px(itemView.getContext(), 50));
        tvAccount.setText(loginModel.getLoginName());

        // Both views route through this holder's onClick, which tells them apart by id.
        ivDel.setTag(loginModel.getAccountId());
        ivDel.setOnClickListener(this);
        parent.setTag(loginModel);
        parent.setOnClickListener(this);
    }

    public void bindData(UserListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        // The listener receives the clicked view and reads its tag: the bean for the row, the
        // account id for the delete icon; any other id is ignored.
        switch (v.getId())
        {
            case R.id.rl_user_item:
                if (adapter != null && adapter.getOnItemListener() != null)
                    adapter.getOnItemListener().onClick(v);
                break;
            case R.id.iv_user_delete:
                if (adapter != null && adapter.getOnItemDelListener() != null)
                    adapter.getOnItemDelListener().onClick(v);
                break;
        }
    }
}
