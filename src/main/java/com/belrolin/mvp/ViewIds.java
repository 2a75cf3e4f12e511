/*
 * Gives each screen-layout view id a constant of the same name under ViewIds.Id, so code can use
 * ViewIds.Id.btnNext where it would use R.id.btnNext. Both classes have private constructors and
 * only static fields, so they serve as namespaces and are never instantiated.
 */
package com.belrolin.mvp;

import com.kiki.android.R;

/**
 * The view ids the screens look up, by the names their layouts give them.
 */
public final class ViewIds {

    private ViewIds() {
    }

    /**
     * Each field copies the R.id value with the identical name, so a layout id and its constant
     * always agree; a new layout id needs its own line here before code can reach it this way.
     */
    public static final class Id {
        public static final int btnContinueGuest = R.id.btnContinueGuest;
        public static final int btnNext = R.id.btnNext;
        public static final int btnSubmit = R.id.btnSubmit;
        public static final int countryInputLayout = R.id.countryInputLayout;
        public static final int emailTextInputLayout = R.id.emailTextInputLayout;
        public static final int etCountryCodePicker = R.id.etCountryCodePicker;
        public static final int etMobileNumber = R.id.etMobileNumber;
        public static final int etOtpView = R.id.etOtpView;
        public static final int ivFbLogin = R.id.ivFbLogin;
        public static final int ivGoogleLogin = R.id.ivGoogleLogin;
        public static final int ivNoBookMarks = R.id.ivNoBookMarks;
        public static final int ivPhoneLogin = R.id.ivPhoneLogin;
        public static final int ivToolbarRightImage = R.id.ivToolbarRightImage;
        public static final int ivToolbarSettingImage = R.id.ivToolbarSettingImage;
        public static final int ivTriangle = R.id.ivTriangle;
        public static final int toolbar = R.id.toolbar;
        public static final int tvChangeNumber = R.id.tvChangeNumber;
        public static final int tvGotoFeed = R.id.tvGotoFeed;
        public static final int tvHeading = R.id.tvHeading;
        public static final int tvJoinKiki = R.id.tvJoinKiki;
        public static final int tvJoinKiki1 = R.id.tvJoinKiki1;
        public static final int tvNoBookMarks = R.id.tvNoBookMarks;
        public static final int tvOtpMsg = R.id.tvOtpMsg;
        public static final int tvResendOtp = R.id.tvResendOtp;
        public static final int tvTermsConditions = R.id.tvTermsConditions;
        public static final int vPager = R.id.vPager;

        private Id() {
        }
    }
}
