package com.dialog.pwd;

interface PasswordView
{
	/**
	 * 设置密码框内的密码
	 * 
	 * @param password
	 *            需要设置的密码
	 */
	void setPassword(String password);

	/**
	 * 得到密码框内的密码
	 * 
	 * @return
	 */
	String getPassWord();

	/**
	 * 设置密码框的类型：有数字、文本、密码、WEB密码
	 * 
	 * @param type
	 */
	void setPasswordType(PasswordType type);

	/**
	 * 点击可见按钮：设置密码可见
	 * 
	 * @param visibility
	 */
	void setPasswordVisibility(boolean visibility);

	/**
	 * 点击可见按钮：切换密码可见和隐藏
	 */
	void togglePasswordVisibility();

	/**
	 * 清除密码框内的所有密码
	 */
	void clearPassword();

	/**
	 * 输入密码框内信息变化监听器
	 * 
	 * @param onPasswordChangedListener
	 *            密码改变监听器的实例
	 */
	void setOnPasswordChangedListener(
			GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);
}
