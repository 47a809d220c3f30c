/*
 * Shows a full-screen upgrade dialog built from an UpdateConfigModel, following the presenter
 * pattern. onCreateView binds the views, creates an UpgradeDialogPresenter with this fragment as
 * its view and asks it to load data. showData then fills the release notes and heading, adapts the
 * buttons and sends the button clicks back to the presenter. An IDialogActionCallback reaches the
 * presenter only if setDialogActionCallback runs before onCreateView. Closing or destroying the
 * fragment sets NativeUtil's shared upgrade dialog state to NOT_OPEN, stored as the enum ordinal.
 */
package apps.rummycircle.com.mobilerummy.appupgrade.upgradedialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.appupgrade.analytics.EventIdConstants;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;
import apps.rummycircle.com.mobilerummy.appupgrade.upgradedialog.presenter.UpgradeDialogPresenter;
import apps.rummycircle.com.mobilerummy.contracts.UpgradeDialogContract;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import bralanor.utils.NativeUtil;

@SuppressLint("ValidFragment")
public class UpgradeDialogFragment extends DialogFragment implements UpgradeDialogContract.View {
    /**
     * Bound in onCreateView and null before it, so showData must not run before the view exists.
     */
    TextView update1_tv, update2_tv, update3_tv, update4_tv, note_tv;
    Button btn_remindMeLater, btn_upgradeNow;
    View rootView;
    TextView tvUpgradeHeading;
    /**
     * Created again on every onCreateView, so the presenter lives only as long as the current
     * view.
     */
    private UpgradeDialogPresenter upgradeDialogPresenter;
    private IDialogActionCallback dialogActionCallback;
    /**
     * Heading used when the config's updateTips is null or empty.
     */
    private final String upgradeTitleDefault = "An updated version of the app is now available. Click on Upgrade Now to enjoy the best rummy experience";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is set, which is why it happens
        // here. The transparent background lets the layout's own background show instead of the
        // default dialog frame.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // attachToRoot is false because the DialogFragment attaches the returned view to its
        // dialog itself.
        rootView = inflater.inflate(R.layout.app_upgrade_dialog, container, false);

        update1_tv = rootView.findViewById(R.id.update_pt_1);
        update2_tv = rootView.findViewById(R.id.update_pt_2);
        update3_tv = rootView.findViewById(R.id.update_pt_3);
        update4_tv = rootView.findViewById(R.id.update_pt_4);
        note_tv = rootView.findViewById(R.id.note_tv);
        btn_upgradeNow = rootView.findViewById(R.id.btn_upgrade_now);
        btn_remindMeLater = rootView.findViewById(R.id.btn_remind_later);

        // Every view is bound before loadData, so any view method the presenter calls can use
        // them.
        upgradeDialogPresenter = new UpgradeDialogPresenter(getContext(), this);
        // The callback is forwarded only here; setting it after the view is created will not reach
        // this presenter.
        if (dialogActionCallback != null)
            upgradeDialogPresenter.setDialogActionCallback(dialogActionCallback);
        upgradeDialogPresenter.loadData();

        return rootView;
    }

    /**
     * Counts each of the four points on its own. For example, points "A", "", "B" and null give 2,
     * and showData then fills slots one and two by position, with point one and point two.
     */
    public int getNum_update_pts(UpdateConfigModel updateConfigModel) {

        int count = 0;
        if (updateConfigModel.getUpdatePoint1() != null && !updateConfigModel.getUpdatePoint1().isEmpty())
            count++;
        if (updateConfigModel.getUpdatePoint2() != null && !updateConfigModel.getUpdatePoint2().isEmpty())
            count++;
        if (updateConfigModel.getUpdatePoint3() != null && !updateConfigModel.getUpdatePoint3().isEmpty())
            count++;
        if (updateConfigModel.getUpdatePoint4() != null && !updateConfigModel.getUpdatePoint4().isEmpty())
            count++;

        return count;
    }

    public void setDialogActionCallback(IDialogActionCallback callback) {
        dialogActionCallback = callback;
    }

    /**
     * The window size is set here, once the dialog exists, so the dialog fills the screen instead
     * of wrapping its content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(width, height);
            }
        }
    }

    @Override
    public void showData(final UpdateConfigModel updateConfigModel, boolean isForcedUpdate) {
        // Each slot first gets point one; the switch below then replaces the text of the slots it
        // keeps and hides the rest. With a count of 0, no case matches and all four slots stay
        // visible.
        update1_tv.setText(updateConfigModel.getUpdatePoint1());
        update2_tv.setText(updateConfigModel.getUpdatePoint1());
        update3_tv.setText(updateConfigModel.getUpdatePoint1());
        update4_tv.setText(updateConfigModel.getUpdatePoint1());

        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(updateConfigModel.getUpdateTips()))
            ((TextView) rootView.findViewById(R.id.heading_android_upgrade_tv)).setText(upgradeTitleDefault);
        else
            ((TextView) rootView.findViewById(R.id.heading_android_upgrade_tv)).setText(updateConfigModel.getUpdateTips());

        switch (getNum_update_pts(updateConfigModel)) {
            case 1:
                update2_tv.setVisibility(View.GONE);
                update3_tv.setVisibility(View.GONE);
                update4_tv.setVisibility(View.GONE);
                update1_tv.setText(updateConfigModel.getUpdatePoint1());
                // center the single update point inside the instructions view
                ConstraintSet constraintSet = new ConstraintSet();
                // Cloning copies the layout's current constraints, so only the four edges of point
                // one change when the set is applied back.
                constraintSet.clone((ConstraintLayout) rootView.findViewById(R.id.constraint_layout_tc));
                constraintSet.connect(R.id.update_pt_1, ConstraintSet.LEFT, R.id.view_instructions, ConstraintSet.LEFT, 0);
                constraintSet.connect(R.id.update_pt_1, ConstraintSet.RIGHT, R.id.view_instructions, ConstraintSet.RIGHT, 0);
                constraintSet.connect(R.id.update_pt_1, ConstraintSet.TOP, R.id.view_instructions, ConstraintSet.TOP, 0);
                constraintSet.connect(R.id.update_pt_1, ConstraintSet.BOTTOM, R.id.view_instructions, ConstraintSet.BOTTOM, 0);
                constraintSet.applyTo((ConstraintLayout) rootView.findViewById(R.id.constraint_layout_tc));
                break;
            case 2:
                update1_tv.setText(updateConfigModel.getUpdatePoint1());
                update2_tv.setText(updateConfigModel.getUpdatePoint2());
                update3_tv.setVisibility(View.GONE);
                update4_tv.setVisibility(View.GONE);
                break;
            case 3:
                update1_tv.setText(updateConfigModel.getUpdatePoint1());
                update2_tv.setText(updateConfigModel.getUpdatePoint2());
                update3_tv.setText(updateConfigModel.getUpdatePoint3());
                update4_tv.setVisibility(View.GONE);
                break;
            case 4:
                update1_tv.setText(updateConfigModel.getUpdatePoint1());
                update2_tv.setText(updateConfigModel.getUpdatePoint2());
                update3_tv.setText(updateConfigModel.getUpdatePoint3());
                update4_tv.setText(updateConfigModel.getUpdatePoint4());
                break;
        }

        // When NativeUtil reports that a file download is not possible, the button is relabelled
        // and a view_displayed event is tracked for it. The click still goes to the same presenter
        // method.
        if (!NativeUtil.isFileDownloadPossible(getContext())) {
            btn_upgradeNow.setText("DOWNLOAD LATEST APP");
            note_tv.setText("Note: In case of any problems, mail us at support@mail.example");
            NativeUtil.trackEvents(getContext(), "view_displayed", EventIdConstants.EVENT_NAME_DOWNLOAD_LATEST_APP_SHOWN, "", NativeUtil.getUpgradeMetaData(getContext(), updateConfigModel.getVersionName(), true, NativeUtil.isForcedUpgrade(updateConfigModel)));
        }

        // On a forced update only the upgrade button stays, so the user cannot postpone.
        if (isForcedUpdate) {
            btn_remindMeLater.setVisibility(View.GONE);
        }

        // Listeners are set on each showData call and replace any earlier ones.
        btn_upgradeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradeDialogPresenter.onUpgradeNowClicked();
            }
        });

        btn_remindMeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradeDialogPresenter.onRemindMeLaterClicked();
            }
        });

        // Logged on every showData call, after the download-latest-app event when that one fires.
        // The forced flag here comes from NativeUtil.isForcedUpgrade on the model, not from the
        // isForcedUpdate argument.
        NativeUtil.trackEvents(getContext(), "view_displayed", EventIdConstants.EVENT_NAME_UPGRADE_SHOWN, "", NativeUtil.getUpgradeMetaData(getContext(), updateConfigModel.getVersionName(), true, NativeUtil.isForcedUpgrade(updateConfigModel)));
    }

    @Override
    public void hideView() {
        // Only dismisses; the shared state goes back to NOT_OPEN later, in onDestroy.
        dismiss();
    }

    @Override
    public void onDestroy()
    {
        // Stores the enum's ordinal, so reordering UpgradeDialogStage changes the stored number.
        NativeUtil.getInstance().setUpgradeDialogState(RummyEnums.UpgradeDialogStage.NOT_OPEN.ordinal());
        super.onDestroy();
    }

    @Override
    public void closeDialog() {
        // Resets the state before dismissing, so readers see NOT_OPEN at once instead of waiting
        // for onDestroy.
        NativeUtil.getInstance().setUpgradeDialogState(RummyEnums.UpgradeDialogStage.NOT_OPEN.ordinal());
        dismiss();
    }
}
