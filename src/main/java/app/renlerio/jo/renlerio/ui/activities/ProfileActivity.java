/*
 * Shows the stored user's profile (name, email and phone) and lets the user edit it or close the
 * screen. Profile data comes from LongTermManager and is re-read in addValues on both onCreate and
 * onResume, so values saved on EditProfileActivity appear when the user returns. The two edit
 * icons open EditProfileActivity with false or true depending on which icon was tapped, and the
 * menu icon finishes the activity. The security edit icon is hidden while a non-empty Facebook
 * token is stored.
 */
package app.renlerio.jo.renlerio.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;

import java.util.Locale;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Builds the intent and hands it to BaseActivity's transitionTo, so callers must pass an
     * AppCompatActivity; any other Context makes the cast throw ClassCastException.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ProfileActivity.class);
        transitionTo((AppCompatActivity) context, starter);
    }

    /**
     * Replaced on each addValues call; null when LongTermManager holds no user, in which case
     * every text falls back to empty strings.
     */
    private UserModel userModel;
    private TextView nameTextView, emailTextView, prefixTextView, phoneTextView, userNameTextView, titleTextView;
    private ImageView menuSelectorImageView, editPersonalInformationImageView, editSecurityInformationImageView;
    private RelativeLayout securityRelativeLayout;
    private LinearLayout securityLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_fragment_profile);
        // Views must be bound before addValues and setUpListeners, which both use the fields set
        // here.
        initNewViews();
        addValues();
        setUpListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // addValues and onClick read context, so it is pointed at this activity before the refresh
        // below.
        context = this;
        addValues();
    }

    private void initNewViews() {
        menuSelectorImageView = findViewById(R.id.menuSelectorImageView);
        editPersonalInformationImageView = findViewById(R.id.editPersonalInformationImageView);
        editSecurityInformationImageView = findViewById(R.id.editSecurityInformationImageView);
        titleTextView = findViewById(R.id.titleTextView);
        nameTextView = findViewById(R.id.nameTextView);
        emailTextView = findViewById(R.id.emailTextView);
        prefixTextView = findViewById(R.id.prefixTextView);
        phoneTextView = findViewById(R.id.phoneTextView);
        userNameTextView = findViewById(R.id.userNameTextView);
        securityRelativeLayout = findViewById(R.id.securityRelativeLayout);
        securityLinearLayout = findViewById(R.id.securityLinearLayout);
    }

    protected void setUpListeners() {
        menuSelectorImageView.setOnClickListener(this);
        editPersonalInformationImageView.setOnClickListener(this);
        editSecurityInformationImageView.setOnClickListener(this);
    }

    /**
     * Each text uses an empty string for a null model or null part. Example: phone prefix "962"
     * and number "790000000" give "+962 790000000", while both null give "+ ". Any exception stops
     * the remaining steps and is swallowed, so later views keep their old content.
     */
    private void addValues() {
        try {
            userModel = LongTermManager.getInstance().getUserModel();
            userNameTextView.setText(String.format(Locale.getDefault(), "%s %s", userModel != null && userModel.getFirstName() != null ? Util.capitalizeFirstLetter(userModel.getFirstName()) : "", userModel != null && userModel.getLastName() != null ? Util.capitalizeFirstLetter(userModel.getLastName()) : ""));
            emailTextView.setText(String.format(Locale.getDefault(), "%s", userModel != null && userModel.getEmail() != null ? Util.capitalizeFirstLetter(userModel.getEmail()) : ""));
            phoneTextView.setText(String.format(Locale.getDefault(), "+%s %s", userModel != null && userModel.getPhonePrefix() != null ? userModel.getPhonePrefix() : "", userModel != null && userModel.getPhoneNumber() != null ? userModel.getPhoneNumber() : ""));
            titleTextView.setText(context.getResources().getString(R.string.my_profile));

            // Covers both a null and an empty token; INVISIBLE keeps the icon's layout space, so
            // the row does not shift.
            if (LongTermManager.getInstance().getFacebookToken() != null && !TextUtils.isEmpty(LongTermManager.getInstance().getFacebookToken())) {
                 editSecurityInformationImageView.setVisibility(View.INVISIBLE);
            } else {
                editSecurityInformationImageView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onClick(View view) {
        // Views not listed here do nothing; the switch only acts on the three views registered in
        // setUpListeners.
        switch (view.getId()) {
            case R.id.editPersonalInformationImageView:
                // Personal and security editing share one activity and differ only in this flag.
                EditProfileActivity.start(context, false);
                break;
            case R.id.editSecurityInformationImageView:
                EditProfileActivity.start(context, true);

                break;
            case R.id.menuSelectorImageView:
                finish();

                break;
        }
    }

    public interface Navigation {
        void onClickNav();
    }

    protected Navigation navigationDrawer;
}
