/*
 * Binds the activity_module_test layout, whose root is a ScrollView, and exposes its 22 required
 * buttons as public final fields named after their ids in camelCase. inflate builds the view tree
 * and passes it to bind, which looks up each button in turn and either builds the binding or
 * throws NullPointerException with the resource name of the first absent id. Each button is a
 * field, a lookup and a constructor argument, and the three must stay aligned. The buttons group
 * by prefix into contact, downloader, gApi, location, payment, storage and webview entries.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

public final class ActivityModuleTestBinding {
  /**
   * Held privately and returned through getRoot; the layout root must be a ScrollView for the cast
   * in bind to succeed.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public button field is final and set once by the private constructor, so a binding keeps
   * pointing at the same views after bind returns.
   */
  @NonNull
  public final Button btnContactTest;

  @NonNull
  public final Button btnDownloaderTestDownload;

  @NonNull
  public final Button btnDownloaderTestLoadso;

  @NonNull
  public final Button btnDownloaderTestUnzip;

  @NonNull
  public final Button btnGApiTestEmail;

  @NonNull
  public final Button btnLocationTestCheckgpssetting;

  @NonNull
  public final Button btnLocationTestIsgpsenabled;

  @NonNull
  public final Button btnLocationTestIsvalidlocation;

  @NonNull
  public final Button btnLocationTestLastloc;

  @NonNull
  public final Button btnLocationTestLatlong;

  @NonNull
  public final Button btnLocationTestStatename;

  @NonNull
  public final Button btnPaymentTestCancelpayment;

  @NonNull
  public final Button btnPaymentTestFetchupiapps;

  @NonNull
  public final Button btnPaymentTestInitsdk;

  @NonNull
  public final Button btnPaymentTestReturnupiapps;

  @NonNull
  public final Button btnStorageTestDBRead;

  @NonNull
  public final Button btnStorageTestDBWrite;

  @NonNull
  public final Button btnStorageTestFileRead;

  @NonNull
  public final Button btnStorageTestFileWrite;

  @NonNull
  public final Button btnStorageTestSPGet;

  @NonNull
  public final Button btnStorageTestSPSet;

  @NonNull
  public final Button btnWebviewTestPhone;

  /**
   * All 22 button parameters share one type, so arguments passed in the wrong order still compile
   * and silently bind a field to another id's button; only bind in this class calls this private
   * constructor.
   */
  private ActivityModuleTestBinding(@NonNull ScrollView rootView, @NonNull Button btnContactTest,
      @NonNull Button btnDownloaderTestDownload, @NonNull Button btnDownloaderTestLoadso,
      @NonNull Button btnDownloaderTestUnzip, @NonNull Button btnGApiTestEmail,
      @NonNull Button btnLocationTestCheckgpssetting, @NonNull Button btnLocationTestIsgpsenabled,
      @NonNull Button btnLocationTestIsvalidlocation, @NonNull Button btnLocationTestLastloc,
      @NonNull Button btnLocationTestLatlong, @NonNull Button btnLocationTestStatename,
      @NonNull Button btnPaymentTestCancelpayment, @NonNull Button btnPaymentTestFetchupiapps,
      @NonNull Button btnPaymentTestInitsdk, @NonNull Button btnPaymentTestReturnupiapps,
      @NonNull Button btnStorageTestDBRead, @NonNull Button btnStorageTestDBWrite,
      @NonNull Button btnStorageTestFileRead, @NonNull Button btnStorageTestFileWrite,
      @NonNull Button btnStorageTestSPGet, @NonNull Button btnStorageTestSPSet,
      @NonNull Button btnWebviewTestPhone) {
    this.rootView = rootView;
    this.btnContactTest = btnContactTest;
    this.btnDownloaderTestDownload = btnDownloaderTestDownload;
    this.btnDownloaderTestLoadso = btnDownloaderTestLoadso;
    this.btnDownloaderTestUnzip = btnDownloaderTestUnzip;
    this.btnGApiTestEmail = btnGApiTestEmail;
    this.btnLocationTestCheckgpssetting = btnLocationTestCheckgpssetting;
    this.btnLocationTestIsgpsenabled = btnLocationTestIsgpsenabled;
    this.btnLocationTestIsvalidlocation = btnLocationTestIsvalidlocation;
    this.btnLocationTestLastloc = btnLocationTestLastloc;
    this.btnLocationTestLatlong = btnLocationTestLatlong;
    this.btnLocationTestStatename = btnLocationTestStatename;
    this.btnPaymentTestCancelpayment = btnPaymentTestCancelpayment;
    this.btnPaymentTestFetchupiapps = btnPaymentTestFetchupiapps;
    this.btnPaymentTestInitsdk = btnPaymentTestInitsdk;
    this.btnPaymentTestReturnupiapps = btnPaymentTestReturnupiapps;
    this.btnStorageTestDBRead = btnStorageTestDBRead;
    this.btnStorageTestDBWrite = btnStorageTestDBWrite;
    this.btnStorageTestFileRead = btnStorageTestFileRead;
    this.btnStorageTestFileWrite = btnStorageTestFileWrite;
    this.btnStorageTestSPGet = btnStorageTestSPGet;
    this.btnStorageTestSPSet = btnStorageTestSPSet;
    this.btnWebviewTestPhone = btnWebviewTestPhone;
  }

  /**
   * Returns the same ScrollView on every call, the view the layout inflated as its root.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false): the view gets no parent layout parameters and
   * stays detached.
   */
  @NonNull
  public static ActivityModuleTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModuleTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater never adds the view itself; parent, when
    // given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_module_test, parent, false);
    // Adding happens here, after inflation, so attachToParent true with a null parent fails with
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so when a button is missing the exception is thrown while the
    // root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityModuleTestBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null from ViewBindings.findChildViewById. If several buttons are
    // absent, only the first one is reported. To add a button, add a field, a lookup in this block
    // and a constructor argument in the same position.
    missingId: {
      // If the layout has no btn_contact_test, id still holds R.id.btn_contact_test when the block
      // is left, and the message names that id.
      id = R.id.btn_contact_test;
      // The cast throws ClassCastException, not the missing-view exception, when a view with this
      // id exists but is not a Button.
      Button btnContactTest = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnContactTest == null) {
        break missingId;
      }

      id = R.id.btn_downloader_test_download;
      Button btnDownloaderTestDownload = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnDownloaderTestDownload == null) {
        break missingId;
      }

      id = R.id.btn_downloader_test_loadso;
      Button btnDownloaderTestLoadso = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnDownloaderTestLoadso == null) {
        break missingId;
      }

      id = R.id.btn_downloader_test_unzip;
      Button btnDownloaderTestUnzip = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnDownloaderTestUnzip == null) {
        break missingId;
      }

      // The id btn_gApi_test_email keeps its mixed case; the field name capitalises each
      // underscore-separated part, giving btnGApiTestEmail.
      id = R.id.btn_gApi_test_email;
      Button btnGApiTestEmail = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnGApiTestEmail == null) {
        break missingId;
      }

      // Six location buttons follow; a missing one stops the block before any payment or storage
      // lookup runs.
      id = R.id.btn_location_test_checkgpssetting;
      Button btnLocationTestCheckgpssetting = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnLocationTestCheckgpssetting == null) {
        break missingId;
      }

      id = R.id.btn_location_test_isgpsenabled;
      Button btnLocationTestIsgpsenabled = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnLocationTestIsgpsenabled == null) {
        break missingId;
      }

      id = R.id.btn_location_test_isvalidlocation;
      Button btnLocationTestIsvalidlocation = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnLocationTestIsvalidlocation == null) {
        break missingId;
      }

      id = R.id.btn_location_test_lastloc;
      Button btnLocationTestLastloc = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnLocationTestLastloc == null) {
        break missingId;
      }

      id = R.id.btn_location_test_latlong;
      Button btnLocationTestLatlong = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnLocationTestLatlong == null) {
        break missingId;
      }

      id = R.id.btn_location_test_statename;
      Button btnLocationTestStatename = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnLocationTestStatename == null) {
        break missingId;
      }

      // Payment lookups come next, in the same order as the payment fields and constructor
      // parameters.
      id = R.id.btn_payment_test_cancelpayment;
      Button btnPaymentTestCancelpayment = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnPaymentTestCancelpayment == null) {
        break missingId;
      }

      id = R.id.btn_payment_test_fetchupiapps;
      Button btnPaymentTestFetchupiapps = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnPaymentTestFetchupiapps == null) {
        break missingId;
      }

      id = R.id.btn_payment_test_initsdk;
      Button btnPaymentTestInitsdk = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnPaymentTestInitsdk == null) {
        break missingId;
      }

      id = R.id.btn_payment_test_returnupiapps;
      Button btnPaymentTestReturnupiapps = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnPaymentTestReturnupiapps == null) {
        break missingId;
      }

      // Same naming rule: btn_storage_test_DBRead becomes btnStorageTestDBRead, with DB left in
      // upper case.
      id = R.id.btn_storage_test_DBRead;
      Button btnStorageTestDBRead = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnStorageTestDBRead == null) {
        break missingId;
      }

      id = R.id.btn_storage_test_DBWrite;
      Button btnStorageTestDBWrite = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnStorageTestDBWrite == null) {
        break missingId;
      }

      id = R.id.btn_storage_test_FileRead;
      Button btnStorageTestFileRead = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnStorageTestFileRead == null) {
        break missingId;
      }

      id = R.id.btn_storage_test_FileWrite;
      Button btnStorageTestFileWrite = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnStorageTestFileWrite == null) {
        break missingId;
      }

      id = R.id.btn_storage_test_SPGet;
      Button btnStorageTestSPGet = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnStorageTestSPGet == null) {
        break missingId;
      }

      id = R.id.btn_storage_test_SPSet;
      Button btnStorageTestSPSet = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnStorageTestSPSet == null) {
        break missingId;
      }

      // Last lookup: reaching the return below means all 22 buttons were found and are non-null,
      // matching the @NonNull fields.
      id = R.id.btn_webview_test_phone;
      Button btnWebviewTestPhone = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnWebviewTestPhone == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly; the root is cast to
      // ScrollView here, so a layout with another root type throws ClassCastException only after
      // every button lookup has succeeded.
      return new ActivityModuleTestBinding((ScrollView) rootView, btnContactTest,
          btnDownloaderTestDownload, btnDownloaderTestLoadso, btnDownloaderTestUnzip,
          btnGApiTestEmail, btnLocationTestCheckgpssetting, btnLocationTestIsgpsenabled,
          btnLocationTestIsvalidlocation, btnLocationTestLastloc, btnLocationTestLatlong,
          btnLocationTestStatename, btnPaymentTestCancelpayment, btnPaymentTestFetchupiapps,
          btnPaymentTestInitsdk, btnPaymentTestReturnupiapps, btnStorageTestDBRead,
          btnStorageTestDBWrite, btnStorageTestFileRead, btnStorageTestFileWrite, btnStorageTestSPGet,
          btnStorageTestSPSet, btnWebviewTestPhone);
    }
    // Runs only after a break, when id holds the absent view's id; for a missing
    // btn_webview_test_phone the message is Missing required view with ID: followed by a name of
    // the form package:id/btn_webview_test_phone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
