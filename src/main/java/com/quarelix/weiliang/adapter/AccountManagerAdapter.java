/*
 * Hands four fixed titles to the parent's row rendering; each title's index in the array is its
 * menu position.
 */
package com.quarelix.weiliang.adapter;

import com.quarelix.weiliang.activity.center.AccountManageAct;

/**
 * 账号管理的固定菜单（AccountManageAct），顺序与其点击处理 0-3 对应
 */
public class AccountManagerAdapter extends ListViewAccountAdapter {

	public AccountManagerAdapter(AccountManageAct context) {
		super(context, new String[] { "登录密码", "支付密码", "版本更新", "退出登录" });
	}
}
