/*
 * Holds typed references to the views of the myc_permission_dialog layout, whose root is a
 * ConstraintLayout. Both inflate overloads inflate that layout and hand the root to bind. bind can
 * also be called directly on an existing view tree. It looks up each required child by resource
 * id, casts it to its declared class and passes them all to the private constructor. Instances
 * come only from bind, so every public field is non-null and fixed for the life of the binding,
 * and callers reach the whole tree through getRoot.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

/**
 * Final with a private constructor, so the only way to obtain an instance is bind, called directly
 * or through inflate.
 */
public final class MycPermissionDialogBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout there; a layout whose top view is another
   * class fails in bind with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnGotItPermission;

  @NonNull
  public final TextView customerSupprtTv;

  /**
   * Declared as ImageView, so bind's cast throws ClassCastException if the layout gives dot_bg_imv
   * a view of another class.
   */
  @NonNull
  public final ImageView dotBgImv;

  @NonNull
  public final TextView gotoTv;

  @NonNull
  public final TextView grantPerTv;

  /**
   * A ConstraintLayout Guideline only serves as an anchor for other views' constraints and draws
   * nothing itself.
   */
  @NonNull
  public final Guideline iconGuideline;

  /**
   * A ConstraintLayout Group; setting its visibility applies to every view it references, so one
   * call shows or hides that whole set. phoneGroup and storageGroup work the same way.
   */
  @NonNull
  public final Group locationGroup;

  @NonNull
  public final TextView manageAppTv;

  @NonNull
  public final TextView myCTv;

  @NonNull
  public final TextView openTv;

  @NonNull
  public final TextView perLocation;

  @NonNull
  public final TextView perPhone;

  @NonNull
  public final TextView perStorage;

  /**
   * Typed as TextView, so bind accepts any TextView subclass found under perm_location_switch; the
   * same holds for the phone and storage fields below.
   */
  @NonNull
  public final TextView permLocationSwitch;

  @NonNull
  public final TextView permPhoneSwitch;

  @NonNull
  public final TextView permStorageSwitch;

  @NonNull
  public final TextView permissionMsgTv;

  @NonNull
  public final TextView permissionPurposeTv;

  @NonNull
  public final TextView permissionTapTv;

  @NonNull
  public final TextView permissionTv;

  @NonNull
  public final Group phoneGroup;

  @NonNull
  public final TextView selectTv;

  @NonNull
  public final TextView settingTv;

  @NonNull
  public final Group storageGroup;

  @NonNull
  public final TextView tapOnTv;

  /**
   * Called only from bind after every lookup has returned non-null; it just stores each argument,
   * so the fields' non-null guarantee rests on bind's checks.
   */
  private MycPermissionDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnGotItPermission, @NonNull TextView customerSupprtTv,
      @NonNull ImageView dotBgImv, @NonNull TextView gotoTv, @NonNull TextView grantPerTv,
      @NonNull Guideline iconGuideline, @NonNull Group locationGroup,
      @NonNull TextView manageAppTv, @NonNull TextView myCTv, @NonNull TextView openTv,
      @NonNull TextView perLocation, @NonNull TextView perPhone, @NonNull TextView perStorage,
      @NonNull TextView permLocationSwitch, @NonNull TextView permPhoneSwitch,
      @NonNull TextView permStorageSwitch, @NonNull TextView permissionMsgTv,
      @NonNull TextView permissionPurposeTv, @NonNull TextView permissionTapTv,
      @NonNull TextView permissionTv, @NonNull Group phoneGroup, @NonNull TextView selectTv,
      @NonNull TextView settingTv, @NonNull Group storageGroup, @NonNull TextView tapOnTv) {
    this.rootView = rootView;
    this.btnGotItPermission = btnGotItPermission;
    this.customerSupprtTv = customerSupprtTv;
    this.dotBgImv = dotBgImv;
    this.gotoTv = gotoTv;
    this.grantPerTv = grantPerTv;
    this.iconGuideline = iconGuideline;
    this.locationGroup = locationGroup;
    this.manageAppTv = manageAppTv;
    this.myCTv = myCTv;
    this.openTv = openTv;
    this.perLocation = perLocation;
    this.perPhone = perPhone;
    this.perStorage = perStorage;
    this.permLocationSwitch = permLocationSwitch;
    this.permPhoneSwitch = permPhoneSwitch;
    this.permStorageSwitch = permStorageSwitch;
    this.permissionMsgTv = permissionMsgTv;
    this.permissionPurposeTv = permissionPurposeTv;
    this.permissionTapTv = permissionTapTv;
    this.permissionTv = permissionTv;
    this.phoneGroup = phoneGroup;
    this.selectTv = selectTv;
    this.settingTv = settingTv;
    this.storageGroup = storageGroup;
    this.tapOnTv = tapOnTv;
  }

  /**
   * Returns the same root object bind received, typed as ConstraintLayout; this is the view to
   * place in a window or parent.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * unattached; the caller must add it somewhere.
   */
  @NonNull
  public static MycPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Giving the inflater the parent lets it build layout params for the root, while passing false
   * keeps it from attaching; attaching is done afterwards with addView.
   */
  @NonNull
  public static MycPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.myc_permission_dialog, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly; the
    // view is attached before bind runs, so if bind throws the view stays in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view holding this layout's tree, freshly inflated or already shown; the required
   * ids are checked in a fixed order and the first absent one ends the whole bind.
   */
  @NonNull
  public static MycPermissionDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step writes its id into id before the lookup, so when a null result breaks out of this
    // block, id still names the missing view. Example: if both goto_tv and tap_on_tv are absent,
    // the checks stop at goto_tv and only that id reaches the message.
    missingId: {
      id = R.id.btn_got_it_permission;
      // findChildViewById searches below rootView, not rootView itself; a view found with the
      // wrong class makes the cast throw ClassCastException instead of taking the null path.
      Button btnGotItPermission = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnGotItPermission == null) {
        break missingId;
      }

      id = R.id.customer_supprt_tv;
      TextView customerSupprtTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (customerSupprtTv == null) {
        break missingId;
      }

      id = R.id.dot_bg_imv;
      ImageView dotBgImv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (dotBgImv == null) {
        break missingId;
      }

      id = R.id.goto_tv;
      TextView gotoTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gotoTv == null) {
        break missingId;
      }

      id = R.id.grant_per_tv;
      TextView grantPerTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (grantPerTv == null) {
        break missingId;
      }

      id = R.id.icon_guideline;
      Guideline iconGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (iconGuideline == null) {
        break missingId;
      }

      id = R.id.location_group;
      Group locationGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (locationGroup == null) {
        break missingId;
      }

      id = R.id.manage_app_tv;
      TextView manageAppTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (manageAppTv == null) {
        break missingId;
      }

      id = R.id.my_c_tv;
      TextView myCTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (myCTv == null) {
        break missingId;
      }

      id = R.id.open_tv;
      TextView openTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (openTv == null) {
        break missingId;
      }

      id = R.id.per_location;
      TextView perLocation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (perLocation == null) {
        break missingId;
      }

      id = R.id.per_phone;
      TextView perPhone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (perPhone == null) {
        break missingId;
      }

      id = R.id.per_storage;
      TextView perStorage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (perStorage == null) {
        break missingId;
      }

      id = R.id.perm_location_switch;
      TextView permLocationSwitch = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (permLocationSwitch == null) {
        break missingId;
      }

      id = R.id.perm_phone_switch;
      TextView permPhoneSwitch = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (permPhoneSwitch == null) {
        break missingId;
      }

      id = R.id.perm_storage_switch;
      TextView permStorageSwitch = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (permStorageSwitch == null) {
        break missingId;
      }

      id = R.id.permission_msg_tv;
      TextView permissionMsgTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (permissionMsgTv == null) {
        break missingId;
      }

      id = R.id.permission_purpose_tv;
      TextView permissionPurposeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (permissionPurposeTv == null) {
        break missingId;
      }

      id = R.id.permission_tap_tv;
      TextView permissionTapTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (permissionTapTv == null) {
        break missingId;
      }

      id = R.id.permission_tv;
      TextView permissionTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (permissionTv == null) {
        break missingId;
      }

      id = R.id.phone_group;
      Group phoneGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (phoneGroup == null) {
        break missingId;
      }

      id = R.id.select_tv;
      TextView selectTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selectTv == null) {
        break missingId;
      }

      id = R.id.setting_tv;
      TextView settingTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (settingTv == null) {
        break missingId;
      }

      id = R.id.storage_group;
      Group storageGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (storageGroup == null) {
        break missingId;
      }

      id = R.id.tap_on_tv;
      TextView tapOnTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tapOnTv == null) {
        break missingId;
      }

      // Reached only when all 25 lookups returned non-null; the root cast still throws if the
      // layout's top view is not a ConstraintLayout.
      return new MycPermissionDialogBinding((ConstraintLayout) rootView, btnGotItPermission,
          customerSupprtTv, dotBgImv, gotoTv, grantPerTv, iconGuideline, locationGroup, manageAppTv,
          myCTv, openTv, perLocation, perPhone, perStorage, permLocationSwitch, permPhoneSwitch,
          permStorageSwitch, permissionMsgTv, permissionPurposeTv, permissionTapTv, permissionTv,
          phoneGroup, selectTv, settingTv, storageGroup, tapOnTv);
    }
    // Only reachable through a break; getResourceName turns the integer id into its full resource
    // name, so the message shows a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view always ends here, so bind never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
