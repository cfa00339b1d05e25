/*
 * Enumerates four password input kinds: NUMBER, TEXT, TEXTVISIBLE and TEXTWEB.
 */
package com.dialog.pwd;

public enum PasswordType
{
    /**
     * 数字
     */
    NUMBER,
    /**
     * 文本
     */
    TEXT,
    TEXTVISIBLE,
    TEXTWEB
}
