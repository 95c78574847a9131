/*
 * Wraps the inflated fragment_personalised_service_html_text layout, whose root must be a
 * ScrollView. The constructor looks up the title, content and extra text views once, so callers
 * reach them as fields. The private constructor makes inflate the only way to build one.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.oplus.phonemanager.privacy.allregion.R;

/**
 * The views of fragment_personalised_service_html_text: the title, four content parts and the
 * extra line under them.
 */
public final class PersonalizedServicePersonalInfoPrivacyPolicyBinding implements ViewBinding {
    private final ScrollView rootView;
    public final TextView titleView;
    public final TextView contentView0;
    public final TextView contentView1;
    public final TextView contentView2;
    public final TextView contentView3;
    public final TextView extraView;

    private PersonalizedServicePersonalInfoPrivacyPolicyBinding(ScrollView rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id the layout lacks, and the field then stays null.
        titleView = rootView.findViewById(R.id.title_text);
        contentView0 = rootView.findViewById(R.id.content_text_0);
        contentView1 = rootView.findViewById(R.id.content_text_1);
        contentView2 = rootView.findViewById(R.id.content_text_2);
        contentView3 = rootView.findViewById(R.id.content_text_3);
        // The extra line is looked up under the download_text id.
        extraView = rootView.findViewById(R.id.download_text);
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static PersonalizedServicePersonalInfoPrivacyPolicyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and adding the view afterwards keeps root as the
        // layout's own root rather than parent. parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_personalised_service_html_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast throws ClassCastException if the layout's root is not a ScrollView.
        return new PersonalizedServicePersonalInfoPrivacyPolicyBinding((ScrollView) root);
    }
}
