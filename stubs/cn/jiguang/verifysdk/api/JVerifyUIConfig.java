// Stand-in for the Jiguang one-key login SDK's auth-page look. The stand-in's page (see
// JVerificationInterface) uses the size, texts, colours, privacy settings and custom views;
// offsets, image paths and animations are accepted and not drawn.
package cn.jiguang.verifysdk.api;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class JVerifyUIConfig {
    int dialogWidth;
    int dialogHeight;
    boolean dialogBottom;
    int numberColor = Color.BLACK;
    int numberSize = 18;
    boolean numberTextBold;
    int sloganTextColor = Color.GRAY;
    String logBtnText = "本机号码一键登录";
    boolean logBtnTextBold;
    int logBtnWidth;
    int logBtnHeight;
    int logBtnTextSize = 16;
    boolean privacyState;
    String privacyTextBegin = "";
    String privacyTextEnd = "";
    int privacyBaseColor = Color.GRAY;
    /**
     * Stored but never read: the page in this stub draws no links, so the link colour has no
     * effect.
     */
    int privacyLinkColor = Color.BLUE;
    int privacyTextSize = 12;
    boolean privacyWithBookTitleMark;
    boolean privacyCheckboxHidden;
    boolean hintToastEnabled;
    Toast hintToast;
    List<PrivacyBean> privacyBeans = new ArrayList<>();
    final List<CustomView> customViews = new ArrayList<>();

    /** A view the app put on the page, with what a tap on it does. */
    public static class CustomView {
        public final View view;
        public final boolean finishFlag;
        public final JVerifyUIClickCallback callback;

        CustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            this.view = view;
            this.finishFlag = finishFlag;
            this.callback = callback;
        }
    }

    public static class Builder {
        private final JVerifyUIConfig config = new JVerifyUIConfig();

        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean isBottom) {
            config.dialogWidth = width;
            config.dialogHeight = height;
            config.dialogBottom = isBottom;
            return this;
        }

        public Builder setNeedStartAnim(boolean need) {
            return this;
        }

        public Builder setNeedCloseAnim(boolean need) {
            return this;
        }

        /**
         * Logo size and hiding are dropped because the page in this stub draws no logo, while the
         * real page shows one.
         */
        public Builder setLogoWidth(int width) {
            return this;
        }

        public Builder setLogoHeight(int height) {
            return this;
        }

        public Builder setLogoOffsetX(int offset) {
            return this;
        }

        public Builder setLogoOffsetY(int offset) {
            return this;
        }

        public Builder setLogoImgPath(String path) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offset) {
            return this;
        }

        public Builder setNumberColor(int color) {
            config.numberColor = color;
            return this;
        }

        public Builder setNumberSize(int size) {
            config.numberSize = size;
            return this;
        }

        public Builder setNumberTextBold(boolean bold) {
            config.numberTextBold = bold;
            return this;
        }

        public Builder setSloganOffsetY(int offset) {
            return this;
        }

        public Builder setSloganTextColor(int color) {
            config.sloganTextColor = color;
            return this;
        }

        public Builder setLogBtnOffsetY(int offset) {
            return this;
        }

        public Builder setLogBtnImgPath(String path) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextBold(boolean bold) {
            config.logBtnTextBold = bold;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            config.logBtnHeight = height;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            config.logBtnWidth = width;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            config.logBtnTextSize = size;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            config.privacyBaseColor = baseColor;
            config.privacyLinkColor = linkColor;
            return this;
        }

        public Builder setPrivacyText(String begin, String end) {
            config.privacyTextBegin = begin == null ? "" : begin;
            config.privacyTextEnd = end == null ? "" : end;
            return this;
        }

        public Builder setPrivacyTopOffsetY(int offset) {
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            config.privacyTextSize = size;
            return this;
        }

        public Builder setPrivacyWithBookTitleMark(boolean mark) {
            config.privacyWithBookTitleMark = mark;
            return this;
        }

        public Builder setPrivacyCheckboxHidden(boolean hidden) {
            config.privacyCheckboxHidden = hidden;
            return this;
        }

        /**
         * Ignored in this stub; the real builder sizes the privacy checkbox by this value.
         */
        public Builder setPrivacyCheckboxSize(int size) {
            return this;
        }

        public Builder setUncheckedImgPath(String path) {
            return this;
        }

        public Builder setCheckedImgPath(String path) {
            return this;
        }

        public Builder setPrivacyOffsetX(int offset) {
            return this;
        }

        /**
         * Ignored in this stub; the checkbox always sits at the left of its text.
         */
        public Builder setPrivacyCheckboxInCenter(boolean center) {
            return this;
        }

        public Builder enableHintToast(boolean enable, Toast toast) {
            config.hintToastEnabled = enable;
            config.hintToast = toast;
            return this;
        }

        /**
         * Ignored in this stub because it opens no privacy web page, whose navigation bar this
         * colours in the real SDK.
         */
        public Builder setPrivacyNavColor(int color) {
            return this;
        }

        public Builder setPrivacyStatusBarHidden(boolean hidden) {
            return this;
        }

        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> beans) {
            config.privacyBeans = beans == null ? new ArrayList<PrivacyBean>() : beans;
            return this;
        }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            config.customViews.add(new CustomView(view, finishFlag, callback));
            return this;
        }

        public JVerifyUIConfig build() {
            return config;
        }
    }
}
