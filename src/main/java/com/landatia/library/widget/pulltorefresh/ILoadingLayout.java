package com.landatia.library.widget.pulltorefresh;

/**
 * 下拉/上拉提示区的文字
 */
public interface ILoadingLayout {

    /** 拉动中(未到刷新距离)显示的文字 **/
    void setPullLabel(CharSequence pullLabel);

    /** 刷新中显示的文字 **/
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** 已到刷新距离、松手即刷新时显示的文字 **/
    void setReleaseLabel(CharSequence releaseLabel);
}
