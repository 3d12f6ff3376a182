/*
 * Gives typed access to the views of the activity_user_profile layout and to the UserProfileBindVO
 * bound to it. The static inflate methods create that layout, and the bind methods attach to a
 * view hierarchy that already exists. Both kinds of method go through ViewDataBinding.
 * ActivityUserProfileBindingImpl fills the view fields and keeps the name and country inputs in
 * step with the VO. Callers set the VO with setUserProfileBindVO after inflating. Until then
 * getUserProfileBindVO returns null and the bound text is null.
 */
package com.zaltetor.chatbot.mihu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zaltetor.chatbot.mihu.R;
import com.zaltetor.chatbot.mihu.common.vo.UserProfileBindVO;

public abstract class ActivityUserProfileBinding extends ViewDataBinding {
    @NonNull
    public final View separatorLine;
    /**
     * Two-way bound to the VO's countryName by the subclass, so edits here are written back into
     * the VO.
     */
    @NonNull
    public final AutoCompleteTextView userProfileAutoCompleteCountry;
    @NonNull
    public final LinearLayout userProfileButtonRow;
    @NonNull
    public final AppCompatButton userProfileClear;
    @NonNull
    public final RelativeLayout userProfileContentLayout;
    /**
     * Two-way bound to the VO's name, in the same way as the country input.
     */
    @NonNull
    public final TextInputEditText userProfileEditTextName;
    @NonNull
    public final RelativeLayout userProfileLayout;
    @NonNull
    public final TextView userProfileOptionRefreshContents;
    @NonNull
    public final TextView userProfileOptionSendFeedback;
    @NonNull
    public final LinearLayout userProfileOptions;
    @NonNull
    public final TextView userProfilePageCaption;
    /**
     * Root of the layout, taken from slot 0 of the bindings array.
     */
    @NonNull
    public final CoordinatorLayout userProfileParent;
    @NonNull
    public final AppCompatButton userProfileRefreshContent;
    @NonNull
    public final RelativeLayout userProfileRelativeLayout;
    @NonNull
    public final RelativeLayout userProfileRow1;
    @NonNull
    public final RelativeLayout userProfileRow2;
    @NonNull
    public final AppCompatButton userProfileSave;
    @NonNull
    public final NestedScrollView userProfileScroll;
    @NonNull
    public final AppCompatButton userProfileSendFeedback;
    @NonNull
    public final TextInputLayout userProfileTextLayoutCountry;
    @NonNull
    public final TextInputLayout userProfileTextLayoutName;
    @Bindable
    protected UserProfileBindVO mUserProfileBindVO;

    /**
     * _localFieldCount is the number of observable objects the binding can register. The subclass
     * passes 1, for the VO in slot 0. The view arguments arrive in the same order as the fields
     * and are stored unchanged.
     */
    protected ActivityUserProfileBinding(Object _bindingComponent, View _root, int _localFieldCount
            , View separatorLine, AutoCompleteTextView userProfileAutoCompleteCountry, LinearLayout userProfileButtonRow
            , AppCompatButton userProfileClear, RelativeLayout userProfileContentLayout, TextInputEditText userProfileEditTextName
            , RelativeLayout userProfileLayout, TextView userProfileOptionRefreshContents, TextView userProfileOptionSendFeedback
            , LinearLayout userProfileOptions, TextView userProfilePageCaption, CoordinatorLayout userProfileParent
            , AppCompatButton userProfileRefreshContent, RelativeLayout userProfileRelativeLayout, RelativeLayout userProfileRow1
            , RelativeLayout userProfileRow2, AppCompatButton userProfileSave
            , NestedScrollView userProfileScroll, AppCompatButton userProfileSendFeedback, TextInputLayout userProfileTextLayoutCountry
            , TextInputLayout userProfileTextLayoutName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.separatorLine = separatorLine;
        this.userProfileAutoCompleteCountry = userProfileAutoCompleteCountry;
        this.userProfileButtonRow = userProfileButtonRow;
        this.userProfileClear = userProfileClear;
        this.userProfileContentLayout = userProfileContentLayout;
        this.userProfileEditTextName = userProfileEditTextName;
        this.userProfileLayout = userProfileLayout;
        this.userProfileOptionRefreshContents = userProfileOptionRefreshContents;
        this.userProfileOptionSendFeedback = userProfileOptionSendFeedback;
        this.userProfileOptions = userProfileOptions;
        this.userProfilePageCaption = userProfilePageCaption;
        this.userProfileParent = userProfileParent;
        this.userProfileRefreshContent = userProfileRefreshContent;
        this.userProfileRelativeLayout = userProfileRelativeLayout;
        this.userProfileRow1 = userProfileRow1;
        this.userProfileRow2 = userProfileRow2;
        this.userProfileSave = userProfileSave;
        this.userProfileScroll = userProfileScroll;
        this.userProfileSendFeedback = userProfileSendFeedback;
        this.userProfileTextLayoutCountry = userProfileTextLayoutCountry;
        this.userProfileTextLayoutName = userProfileTextLayoutName;
    }

    /**
     * The subclass implementation also registers the VO for change events and schedules a rebind.
     * Assigning mUserProfileBindVO directly would skip both steps.
     */
    public abstract void setUserProfileBindVO(@Nullable UserProfileBindVO userProfileBindVO);

    /**
     * Returns null until a VO has been set.
     */
    @Nullable
    public UserProfileBindVO getUserProfileBindVO() {
        return mUserProfileBindVO;
    }

    /**
     * Uses the default binding component. root supplies layout parameters, and it receives the
     * view only when attachToRoot is true, following LayoutInflater rules.
     */
    @NonNull
    public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * component is a DataBindingComponent that supplies custom binding adapters, typed here as
     * Object.
     */
    @NonNull
    @Deprecated
    public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityUserProfileBinding>inflateInternal(inflater, R.layout.activity_user_profile, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, the same as passing a null root and false.
     */
    @NonNull
    public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityUserProfileBinding>inflateInternal(inflater, R.layout.activity_user_profile, null, false, component);
    }

    /**
     * Binds views that already hold the activity_user_profile layout instead of inflating a new
     * copy.
     */
    public static ActivityUserProfileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityUserProfileBinding bind(@NonNull View view, @Nullable Object component) {
        // bind(component, view, layoutId) returns a ViewDataBinding, and the cast narrows it to
        // this layout's type.
        return (ActivityUserProfileBinding) bind(component, view, R.layout.activity_user_profile);
    }
}
