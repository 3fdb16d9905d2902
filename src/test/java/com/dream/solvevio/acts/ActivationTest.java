/*
 * Runs the account flows of the main activity against a licence server that refuses the device. A
 * new device is launched with App.device(false), and the refusal notice appears. The tests then
 * walk the dialog chain from the account card through logout, login, registration, key entry and
 * QR scan, checking toasts, dialog texts and UsrInfo state. Each helper opens one dialog by
 * clicking through the one before it, so openLoginMenu goes account card, then logout prompt, then
 * login menu. Transfer keys are created by posting to the server as another device would. They are
 * then typed in, or shown to the QR page as an image. The last two tests cover the update prompt
 * and the speech readiness check on the search key.
 */
package com.dream.solvevio.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;

import com.dream.hqyc.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rendara.data.TransferFData;
import com.rendara.data.UsrInfo;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;
import com.zalvetor.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import account.AccountPage;
import app.pay.transfer.ConfirmUpdateDialog;
import app.pay.transfer.KeyInputDialog;
import app.pay.transfer.PayExpireTipsDialog;
import app.pay.transfer.PayInfoPasswordDialog;
import app.pay.transfer.PayInputCardDialog;
import app.pay.transfer.PayRegOpDialog;
import app.pay.transfer.PayRegSelDialog;
import app.pay.transfer.PayRegTipsDialog;
import app.pay.transfer.SolveVioErrTipsDialog;
import app.pay.transfer.SolveVioOpDialog;
import app.pay.transfer.SolveVioSelDialog;
import testutil.App;
import testutil.Screen;
import testutil.Stub;
import utils.Constants;

/** The activation, login, registration, recharge, transfer and update flows, behind the refusing licence server. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    /**
     * Set by startRefused. dismissNotice returns it, and the search-key test presses keys on it.
     */
    private MainActivity activity;

    /** A new device starts the app; the licence server refuses it and the recharge notice shows. */
    private AlertDialog startRefused() {
        // False gives a device the server refuses, and the first AlertDialog to appear is taken as
        // the recharge notice.
        App.device(false);
        activity = App.launch().get();
        return Screen.awaitDialog(AlertDialog.class);
    }

    private static String texts(android.app.Dialog dialog) {
        // Joins every text in the dialog's view tree with "|". A whole dialog can then be checked
        // as one string: title, message and buttons in view order.
        return String.join("|", Screen.texts(dialog.getWindow().getDecorView()));
    }

    /** My library's account card, as the side menu and a click reach it. */
    private static PayExpireTipsDialog openAccountCard(MainActivity activity) {
        // Switching to the account section puts MyLibraryFragment in the container. Settling first
        // lets the switch finish before the cast and the card click.
        activity.switchFragment(Constants.ACCOUNT);
        Stub.settle();
        ((app.home.MyLibraryFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_container)).accountCard.performClick();
        return Screen.awaitDialog(PayExpireTipsDialog.class);
    }

    private static PayRegTipsDialog logOut(MainActivity activity) {
        // The account dialog's log-out button leads to the prompt offering login or registration.
        Screen.click(openAccountCard(activity), R.id.pay_expire_tips_log_out_v);
        return Screen.awaitDialog(PayRegTipsDialog.class);
    }

    private static SolveVioSelDialog openLoginMenu(MainActivity activity) {
        Screen.click(logOut(activity), R.id.pay_reg_tips_login_v);
        return Screen.awaitDialog(SolveVioSelDialog.class);
    }

    private MainActivity dismissNotice(AlertDialog notice) {
        // The negative button is the notice's Cancel. Closing the notice lets the later dialogs be
        // reached.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Stub.settle();
        return activity;
    }

    /** Stores a value under a new transfer key, as another device's account dialog does. */
    private static String transferKey(String value) {
        // The request is signed with the app id UsrInfo holds. The key is read from the reply's
        // data.key field.
        TransferFData data = new TransferFData();
        data.createParams("a-1-c-d-e", value);
        data.createSign(UsrInfo.Ins().getAppID(), 1);
        String reply = OKHttpUtils.getIns().getJsonUrlStr("http://api.example:28087/api/20086/v1/map/generate_key",
                data.makeGenerateJson());
        return JsonHelper.getAsString(JsonHelper.getAsObject(JsonHelper.getAsObject(reply), "data"), "key");
    }

    @Test
    public void refusedStartLoginShowsTheDialogOfItsState() {
        AlertDialog notice = startRefused();
        // -3 is the state the refusal leaves, and it is the state whose dialog is the recharge
        // notice.
        assertEquals(-3, UsrInfo.Ins().getState());
        assertEquals("Notice|The account has no service time left, please recharge|Recharge|Cancel", texts(notice));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The notice's positive button leads straight to card entry.
        Screen.awaitDialog(PayInputCardDialog.class);

        // a state without a dialog of its own: the server cannot be reached
        App.device(false);
        // The server property is pointed at a local address, and the test expects the launch to
        // fail there. The launch ends in the generic notice, with the error code -4 at the start
        // of its message.
        System.setProperty(OKHttpUtils.SERVER_PROPERTY, "http://127.0.0.1:9");
        try {
            App.launch();
            AlertDialog error = Screen.awaitDialog(AlertDialog.class);
            assertTrue(texts(error), texts(error).startsWith("Notice|Error -4"));
        } finally {
            // Runs even if the assertion fails, so later tests get Stub.server() again.
            Stub.server();
        }
    }

    @Test
    public void loginDialogChecksItsInputThenIsRefused() {
        MainActivity activity = dismissNotice(startRefused());
        // On a refused device the card's first text is the welcome line, where an activated one
        // shows My account.
        assertEquals("Welcome to HQ Video", texts(openAccountCard(activity)).split("\\|")[0]);
        Screen.click(openLoginMenu(activity), R.id.pay_login_sel_1_v);
        SolveVioOpDialog login = Screen.awaitDialog(SolveVioOpDialog.class);
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so the check holds whatever
        // variation flags the field also carries.
        assertEquals(InputType.TYPE_CLASS_TEXT, login.devIdEdit.getInputType() & InputType.TYPE_MASK_CLASS);

        Screen.click(login, R.id.pay_login_op_ok_v);
        // Empty fields are rejected locally, with a toast and no request.
        assertEquals("The number or password is not right", Screen.toast());
        login.devIdEdit.setText("grace01");
        login.psEdit.setText("0123");
        // A four-character password is also rejected locally, and this path clears the id field.
        Screen.click(login, R.id.pay_login_op_ok_v);
        assertEquals("", login.devIdEdit.getText().toString());

        login.devIdEdit.setText("grace01");
        login.psEdit.setText("123456");
        // A well-formed id and six-character password reach the server, which refuses them with
        // state -9.
        Screen.click(login, R.id.pay_login_op_ok_v);
        SolveVioErrTipsDialog error = Screen.awaitDialog(SolveVioErrTipsDialog.class);
        assertEquals(-9, UsrInfo.Ins().getState());
        assertTrue(texts(error).contains("Wrong account or password"));
        assertEquals("Login failed", Screen.toast());
        // After the refusal the password is cleared but the id is kept.
        assertEquals("", login.psEdit.getText().toString());
        Screen.click(error, R.id.pay_login_err_tips_ok_v);
        // The error dialog's OK returns to the login menu.
        Screen.awaitDialog(SolveVioSelDialog.class);
    }

    @Test
    public void registrationFormAndAutoRegisterAreRefusedForWantOfServiceTime() {
        MainActivity activity = dismissNotice(startRefused());
        Screen.click(logOut(activity), R.id.pay_reg_tips_reg_v);
        Screen.click(Screen.awaitDialog(PayRegSelDialog.class), R.id.pay_reg_sel_2_v);
        PayRegOpDialog form = Screen.awaitDialog(PayRegOpDialog.class);
        assertEquals(InputType.TYPE_CLASS_TEXT, form.devIdEdit.getInputType() & InputType.TYPE_MASK_CLASS);
        Screen.click(form, R.id.pay_reg_op_ok_v);
        // The form makes the same local check as the login dialog.
        assertEquals("The number or password is not right", Screen.toast());
        form.devIdEdit.setText("henry01");
        form.devPsEdit.setText("123456");
        Screen.click(form, R.id.pay_reg_op_ok_v);
        // The server accepts the id, but it has no service time, so the refusal notice appears and
        // is dismissed before the toast is read.
        dismissNotice(Screen.awaitDialog(AlertDialog.class));
        assertEquals("Registered", Screen.toast());
        // REG_ID now holds the id typed into the form.
        assertEquals("henry01", UsrInfo.Ins().getInfo("REG_ID"));
        // Closes the open pay dialogs so the next logOut starts again from the account card.
        activity.hidePayAllDialog();

        // the device's own account exists since the start: registering it again logs in with it
        Screen.click(logOut(activity), R.id.pay_reg_tips_reg_v);
        Screen.click(Screen.awaitDialog(PayRegSelDialog.class), R.id.pay_reg_sel_1_v);
        AlertDialog notice = Screen.awaitDialog(AlertDialog.class);
        assertTrue(texts(notice).contains("no service time left"));
        // REG_ID has switched from the form's id to the device's own.
        assertEquals("0a1b2c3d4e5f", UsrInfo.Ins().getInfo("REG_ID"));
    }

    @Test
    public void rechargeCardChecksItsInputAndIsRefusedAsUnpaid() {
        AlertDialog notice = startRefused();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PayInputCardDialog card = Screen.awaitDialog(PayInputCardDialog.class);
        card.cardIdEdit.setText("1234567");
        card.cardPsEdit.setText("123456");
        Screen.click(card, R.id.pay_input_card_ok_v);
        assertEquals("The number or password is not right", Screen.toast());
        // A seven-digit card number fails locally and clears the number field.
        assertEquals("", card.cardIdEdit.getText().toString());

        card.cardIdEdit.setText("12345678");
        card.cardPsEdit.setText("123456");
        Screen.click(card, R.id.pay_input_card_ok_v);
        // Eight digits pass the local check and go to the server. paying stays true while the
        // request runs, so the toast is read only after it clears.
        Stub.await(() -> !card.paying);
        assertEquals("The number or password is not right", Screen.toast());
        // The server's refusal clears the password and keeps the number.
        assertEquals("", card.cardPsEdit.getText().toString());
        Screen.click(card, R.id.pay_input_card_exit_v);
        // Exiting card entry returns to the refusal notice.
        Screen.awaitDialog(AlertDialog.class);
    }

    @Test
    public void accountDialogRevealsTheAccountAndTransferKeyBehindItsPassword() {
        App.device(true);
        MainActivity activity = App.launch().get();
        PayExpireTipsDialog account = openAccountCard(activity);
        assertEquals("My account", texts(account).split("\\|")[0]);
        // On an activated device the card is titled My account, and the id stays hidden until a
        // password is given.
        assertEquals(View.GONE, account.devIdEdit.getVisibility());

        Screen.click(account, R.id.pay_expire_tips_qr_code_v);
        PayInfoPasswordDialog password = Screen.awaitDialog(PayInfoPasswordDialog.class);
        password.psEdit.setText("1111");
        password.psSureEdit.setText("2222");
        Screen.click(password, R.id.pay_info_password_ok_v);
        // A password and confirmation that differ are rejected.
        assertEquals("The two passwords are not the same", Screen.toast());
        password.psSureEdit.setText("1111");
        Screen.click(password, R.id.pay_info_password_ok_v);
        assertEquals("Password saved", Screen.toast());
        // Saving the password makes the dialog fetch a transfer key. The test waits for the
        // eight-character key before checking the id and QR image.
        Stub.await(() -> account.devYzmEdit.getText().length() == 8);
        assertEquals(View.VISIBLE, account.devIdEdit.getVisibility());
        assertEquals("tester", account.devIdEdit.getText().toString());
        assertNotNull(account.qrCodeButton.getDrawable());

        // the next time the saved password is asked for, and it can be changed
        Screen.click(account, R.id.pay_expire_tips_qr_code_v);
        password = Screen.awaitDialog(PayInfoPasswordDialog.class);
        password.psEdit.setText("2222");
        Screen.click(password, R.id.pay_info_password_ok_v);
        // With a password saved, only psEdit is asked for, and a wrong value is rejected.
        assertEquals("The number or password is not right", Screen.toast());
        Screen.click(password, R.id.pay_info_password_change_v);
        password.psEdit.setText("1111");
        Screen.click(password, R.id.pay_info_password_ok_v);
        // Change first asks for the old password. Once that matches, the confirm field shows for
        // the new pair.
        assertEquals(View.VISIBLE, password.psSureEdit.getVisibility());
        password.psEdit.setText("3333");
        password.psSureEdit.setText("3333");
        Screen.click(password, R.id.pay_info_password_ok_v);
        Screen.click(account, R.id.pay_expire_tips_qr_code_v);
        password = Screen.awaitDialog(PayInfoPasswordDialog.class);
        // Reopening shows that the changed password was stored.
        assertEquals("3333", password.savedPassword);
        Screen.click(password, R.id.pay_info_password_exit_v);

        Screen.click(account, R.id.pay_expire_tips_exit_v);
        // Exiting the account card leaves no dialog open.
        assertTrue(Screen.dialogs().isEmpty());
    }

    @Test
    public void keyEntryTakesOverTheAccountAndLogsIn() {
        MainActivity activity = dismissNotice(startRefused());
        Screen.click(openLoginMenu(activity), R.id.pay_login_sel_3_v);
        KeyInputDialog keyDialog = Screen.awaitDialog(KeyInputDialog.class);
        Screen.click(keyDialog, R.id.pay_dev_transfer_key_ok_v);
        // An empty key is rejected locally.
        assertEquals("Please fill in every field", Screen.toast());
        keyDialog.keyInput.setText("99999999");
        Screen.click(keyDialog, R.id.pay_dev_transfer_key_ok_v);
        // An unknown key is checked by the server, so its toast is awaited. The field is then
        // cleared.
        Stub.await(() -> "The key is not valid".equals(Screen.toast()));
        assertEquals("", keyDialog.keyInput.getText().toString());

        // A key created by transferKey carries an id and password for the dialog to take over.
        keyDialog.keyInput.setText(transferKey("{\"id\":\"ivan01\",\"ps\":\"123456\"}"));
        Screen.click(keyDialog, R.id.pay_dev_transfer_key_ok_v);
        Screen.awaitDialog(SolveVioErrTipsDialog.class);
        assertEquals("Key accepted", Screen.toast());
        assertEquals("ivan01", UsrInfo.Ins().getInfo("REG_ID"));
        // The key is accepted and its id stored. The following login with it is refused with -9,
        // hence the login error dialog.
        assertEquals(-9, UsrInfo.Ins().getState());
    }

    @Test
    public void qrPageReadsAKeyAndTheAccountPageOpens() throws Exception {
        MainActivity activity = dismissNotice(startRefused());
        // Encodes the key as a 200×200 QR matrix and writes it as binary PGM. The header is P5,
        // width, height and maximum value 255. It is followed by one byte per pixel, row by row: 0
        // for a set module and 255 for a clear one.
        BitMatrix code = new QRCodeWriter().encode(transferKey("{\"id\":\"judy01\",\"ps\":\"654321\"}"),
                BarcodeFormat.QR_CODE, 200, 200);
        File camera = File.createTempFile("camera", ".pgm");
        try (FileOutputStream out = new FileOutputStream(camera)) {
            out.write("P5 200 200 255\n".getBytes(StandardCharsets.US_ASCII));
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    out.write(code.get(x, y) ? 0 : 255);
                }
            }
        }
        // The QR page is pointed at that image through the hqyc.camera system property.
        System.setProperty("hqyc.camera", camera.getPath());

        Screen.click(openLoginMenu(activity), R.id.pay_login_sel_2_v);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // Robolectric does not run started activities, so the QR page is built from the very
        // intent the login menu started.
        ActivityController<SolveVioQRCodeActPage> page = Robolectric.buildActivity(SolveVioQRCodeActPage.class,
                scan.intent).setup();
        Stub.await(() -> page.get().isFinishing());
        // Reading the key finishes the page with RESULT_OK and leaves the key's id in REG_ID.
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
        assertEquals("judy01", UsrInfo.Ins().getInfo("REG_ID"));

        // Handing that result back to the main activity makes it open AccountPage, which shows the
        // id and password from the key.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountPage.class.getName(), opened.getComponent().getClassName());
        AccountPage account = Robolectric.buildActivity(AccountPage.class, opened).setup().get();
        assertTrue(Screen.texts(account).containsAll(java.util.Arrays.asList("judy01", "654321")));
    }

    @Test
    public void newerVersionDownloadsAndTheUpdateDialogInstallsOrExits() {
        String path = "/static/ug2ydw78/" + "9999" + "/update.json";
        // Publishes an update list for app id 9999 offering version 2 of the app's own package.
        // Publishing null in the finally block removes it again.
        Stub.server().publish(path, ("[{\"url\":\"http://files.example/static/apk/hqyc.apk\",\"version\":\"2\","
                + "\"package_name\":\"com.dream.hqyc\"}]").getBytes(StandardCharsets.UTF_8));
        try {
            App.device(false);
            MainActivity activity = App.launch().get();
            ConfirmUpdateDialog update = Screen.awaitDialog(ConfirmUpdateDialog.class);
            update.okButton.performClick();
            Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("content://com.dream.hqyc.fileprovider", install.getData().toString().replaceAll("(//[^/]*)/.*", "$1"));

            activity.showUpdateDialog(new File("x.apk"), "x.apk");
            ConfirmUpdateDialog again = Screen.awaitDialog(ConfirmUpdateDialog.class);
            // Showing the dialog again and cancelling must end the process with status 0, which
            // App.exitStatus reports.
            assertEquals(0, App.exitStatus(() -> again.cancelButton.performClick()));
        } finally {
            Stub.server().publish(path, null);
        }
    }

    @Test
    public void searchKeyStartsRecognitionOnlyWhenSpeechIsReady() {
        startRefused();
        App.press(activity, KeyEvent.KEYCODE_SEARCH);
        Screen.awaitSpoken("Voice search is not ready yet");
        // A refused start never loads the speech data, so the key speaks a notice and starts no
        // recognizer.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        App.device(true);
        MainActivity ready = App.launch().get();
        // A second, activated launch loads the data, and only then does the same key start
        // recognition.
        Stub.await(() -> app.search.SpeechManager.getInstance().isReady());
        App.press(ready, KeyEvent.KEYCODE_SEARCH);
        Intent recognize = shadowOf(ready).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
    }
}
