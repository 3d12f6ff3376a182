/*
 * Connects the user profile layout's name and country inputs to a UserProfileBindVO in both
 * directions. setUserProfileBindVO stores the VO, registers it as local field 0 and marks it
 * dirty. executeBindings then copies the VO's name and countryName into the two inputs. On the
 * first pass after construction, it also installs text watchers whose InverseBindingListeners
 * write each edit back into the VO. mDirtyFlags, guarded by synchronized(this), records what must
 * be refreshed: bit 0x1 for a new VO or a full VO change, and bit 0x2 for the initial full bind.
 */
package com.zaltetor.chatbot.mihu.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zaltetor.chatbot.mihu.BR;
import com.zaltetor.chatbot.mihu.R;
import com.zaltetor.chatbot.mihu.common.vo.UserProfileBindVO;

public class ActivityUserProfileBindingImpl extends ActivityUserProfileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Runs on each text change in the country box. It reads the current text and stores it as the
     * VO's countryName, and drops the edit when no VO is set.
     */
    private InverseBindingListener userProfileAutoCompleteCountryandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            //         Inverse of mUserProfileBindVO.getCountryName()
            //         is mUserProfileBindVO.setCountryName((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(userProfileAutoCompleteCountry);
            // localize variables for thread safety
            UserProfileBindVO userProfileBindVO = mUserProfileBindVO;
            boolean userProfileBindVOJavaLangObjectNull = false;

            userProfileBindVOJavaLangObjectNull = (userProfileBindVO) != (null);
            if (userProfileBindVOJavaLangObjectNull) {
                userProfileBindVO.setCountryName(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Same as the country listener, but for the name input and the VO's name.
     */
    private InverseBindingListener userProfileEditTextNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            //         Inverse of mUserProfileBindVO.getName()
            //         is mUserProfileBindVO.setName((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(userProfileEditTextName);
            // localize variables for thread safety
            UserProfileBindVO userProfileBindVO = mUserProfileBindVO;
            boolean userProfileBindVOJavaLangObjectNull = false;

            userProfileBindVOJavaLangObjectNull = (userProfileBindVO) != (null);
            if (userProfileBindVOJavaLangObjectNull) {
                userProfileBindVO.setName(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Starts as -1L, with all bits set, so hasPendingBindings reports true until the constructor's
     * invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    static {
        // There are no included layouts. sViewsWithIds maps each unbound view id to its slot in
        // the bindings array, using the same indexes the private constructor casts. Slots 0 to 2
        // are left out: they hold the root and the two bound inputs, which are found by their
        // tags.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.user_profile_scroll, 3);
        sViewsWithIds.put(R.id.user_profile_content_layout, 4);
        sViewsWithIds.put(R.id.user_profile_layout, 5);
        sViewsWithIds.put(R.id.user_profile_page_caption, 6);
        sViewsWithIds.put(R.id.user_profile_relative_layout, 7);
        sViewsWithIds.put(R.id.user_profile_row1, 8);
        sViewsWithIds.put(R.id.user_profile_text_layout_name, 9);
        sViewsWithIds.put(R.id.user_profile_row2, 10);
        sViewsWithIds.put(R.id.user_profile_text_layout_country, 11);
        sViewsWithIds.put(R.id.user_profile_button_row, 12);
        sViewsWithIds.put(R.id.user_profile_save, 13);
        sViewsWithIds.put(R.id.user_profile_clear, 14);
        sViewsWithIds.put(R.id.user_profile_options, 15);
        sViewsWithIds.put(R.id.separator_line, 16);
        sViewsWithIds.put(R.id.user_profile_option_refresh_contents, 17);
        sViewsWithIds.put(R.id.user_profile_refresh_content, 18);
        sViewsWithIds.put(R.id.user_profile_option_send_feedback, 19);
        sViewsWithIds.put(R.id.user_profile_send_feedback, 20);
    }

    public ActivityUserProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills an array of 21 slots, indexes 0 to
        // 20, which the private constructor then casts into the view fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private ActivityUserProfileBindingImpl(DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        // The 1 is the local field count: one observable slot, used for the VO.
        super(bindingComponent, root, 1
                , (android.view.View) bindings[16]
                , (android.widget.AutoCompleteTextView) bindings[2]
                , (android.widget.LinearLayout) bindings[12]
                , (androidx.appcompat.widget.AppCompatButton) bindings[14]
                , (android.widget.RelativeLayout) bindings[4]
                , (com.google.android.material.textfield.TextInputEditText) bindings[1]
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[19]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.TextView) bindings[6]
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
                , (androidx.appcompat.widget.AppCompatButton) bindings[18]
                , (android.widget.RelativeLayout) bindings[7]
                , (android.widget.RelativeLayout) bindings[8]
                , (android.widget.RelativeLayout) bindings[10]
                , (androidx.appcompat.widget.AppCompatButton) bindings[13]
                , (androidx.core.widget.NestedScrollView) bindings[3]
                , (androidx.appcompat.widget.AppCompatButton) bindings[20]
                , (com.google.android.material.textfield.TextInputLayout) bindings[11]
                , (com.google.android.material.textfield.TextInputLayout) bindings[9]
        );
        // Clears the tags that mapBindings used to find the bound views. setRootTag then marks the
        // root so this binding can be found from it again.
        this.userProfileAutoCompleteCountry.setTag(null);
        this.userProfileEditTextName.setTag(null);
        this.userProfileParent.setTag(null);
        this.setRootTag(root);
        // Sets the flags to 0x2 and requests a rebind, so the first executeBindings both sets the
        // text and installs the watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x2 still passes the (dirtyFlags & 0x3L) test, so the VO
            // text is refreshed as well.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Lets generic code set the VO by its BR id. Any other id returns false, which tells the
        // caller the variable does not belong to this layout.
        boolean variableSet = true;
        if (BR.userProfileBindVO == variableId) {
            setUserProfileBindVO((com.zaltetor.chatbot.mihu.common.vo.UserProfileBindVO) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUserProfileBindVO(@Nullable UserProfileBindVO UserProfileBindVO) {
        // Registers the new VO in slot 0 in place of any previous one, so onFieldChange only hears
        // from the current VO.
        updateRegistration(0, UserProfileBindVO);
        this.mUserProfileBindVO = UserProfileBindVO;
        synchronized (this) {
            // Sets only bit 0x1: the text is refreshed, but the watchers installed on the first
            // pass are left as they are.
            mDirtyFlags |= 0x1L;
        }
        // Announces the replaced VO to observers of this binding. requestRebind then schedules
        // executeBindings.
        notifyPropertyChanged(BR.userProfileBindVO);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field, so any other id returns false and does not trigger
        // a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeUserProfileBindVO((com.zaltetor.chatbot.mihu.common.vo.UserProfileBindVO) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId BR._all (all properties changed) marks the binding dirty. A change to a single
     * property is ignored, so the inputs refresh only when the VO reports that all properties
     * changed.
     */
    private boolean onChangeUserProfileBindVO(UserProfileBindVO UserProfileBindVO, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock. A change that arrives during this pass
        // therefore sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userProfileBindVOCountryName = null;
        java.lang.String userProfileBindVOName = null;
        // localize variables for thread safety
        UserProfileBindVO userProfileBindVO = mUserProfileBindVO;

        // 0x3 covers both a VO change (0x1) and the initial bind (0x2). Example: after
        // setUserProfileBindVO the flags are 0x1, so the text is set and the watcher block is
        // skipped; after construction they are 0x2, so both blocks run.
        if ((dirtyFlags & 0x3L) != 0) {

            // With no VO both strings stay null, so the inputs are cleared.
            if (userProfileBindVO != null) {
                userProfileBindVOCountryName = userProfileBindVO.getCountryName();
                userProfileBindVOName = userProfileBindVO.getName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // setText leaves the view alone when its current text already matches. This stops a
            // watcher write-back followed by a rebind from cycling.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileAutoCompleteCountry, userProfileBindVOCountryName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileEditTextName, userProfileBindVOName);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // The watchers are installed only on a pass with bit 0x2 set. Only the after-change
            // hook is used, through the InverseBindingListener, and the three null arguments mean
            // there are no other text callbacks.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.userProfileAutoCompleteCountry, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, userProfileAutoCompleteCountryandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.userProfileEditTextName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, userProfileEditTextNameandroidTextAttrChanged);
        }
    }
}
