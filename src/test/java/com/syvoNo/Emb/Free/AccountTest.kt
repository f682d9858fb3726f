/*
 * Drives the account screens through their widgets under Robolectric: login, registration,
 * forgotten password with an emailed code, profile update, password change and logout.
 * AppTestSupport's @Before calls AppHost.prepare() and sets every static Pareson field to 0, "" or
 * null, so one test's app state does not reach the next. Results are checked through the next
 * started activity, the latest toast or dialog text, the "myPrefs" preferences and the user
 * records ShopBackend returns. Several tests log in again afterwards to show that a change reached
 * the backend.
 */
package com.syvoNo.Emb.Free

import android.content.Context
import android.view.View
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopbackend.ShopBackend

@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTestSupport() {
    /**
     * This is a getter, so each use fetches the "myPrefs" file of the current test's application,
     * which is the file the app saves its login into.
     */
    private val prefs get() = app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE)

    /**
     * Returns the screen, but callers read the result from what the click starts or shows: Home, a
     * toast, or a dialog.
     */
    private fun logIn(email: String, pass: String): MainActivity {
        val login = open(MainActivity::class.java)
        type(login, R.id.main_activity_edtEmail, email)
        type(login, R.id.main_activity_edtPass, pass)
        click(login, R.id.main_activity_btnLogin)
        return login
    }

    @Test
    fun logInSavesTheProfileAndOpensHome() {
        // Uses an account the backend already holds. The asserts expect its id 1, city and mobile
        // number to be copied into both the preferences and Pareson.
        logIn("asha@mail.example", "asha123")
        assertEquals(Home::class.java.name, nextClass())
        assertEquals("Welcome Asha Patel", ShadowToast.getTextOfLatestToast())
        assertEquals("asha@mail.example", prefs.getString("email", ""))
        assertEquals("Surat", prefs.getString("city", ""))
        assertEquals("1", prefs.getString("userId", ""))
        assertEquals("asha@mail.example", Pareson.email)
        assertEquals("9800000001", Pareson.mob)
    }

    @Test
    fun logInChecks() {
        // A wrong password must show a dialog and start nothing, so the user stays on the login
        // form.
        logIn("asha@mail.example", "wrong")
        assertEquals("Invalid Password", dialogMessage())
        assertNull(shadowOf(app).peekNextStartedActivity())

        // With the login already in preferences, MainActivity starts Home at once and finishes
        // itself without showing the form.
        savedLogin()
        val skipped = open(MainActivity::class.java)
        assertEquals(Home::class.java.name, nextClass())
        assertTrue(skipped.isFinishing)
    }

    private fun registerForm(email: String, pass: String, confirm: String): RegisterActivity {
        val form = open(RegisterActivity::class.java)
        type(form, R.id.register_edtFName, "Meera")
        type(form, R.id.register_edtLName, "Joshi")
        type(form, R.id.register_edtEmail, email)
        type(form, R.id.register_edtMob, "9800000003")
        type(form, R.id.register_edtPass, pass)
        type(form, R.id.register_edtCunPass, confirm)
        click(form, R.id.register_btn_creatAcount)
        return form
    }

    @Test
    fun registerCreatesTheAccountStoresItsIdAndOpensHome() {
        registerForm("meera@mail.example", "meera123", "meera123")
        assertEquals(Home::class.java.name, nextClass())
        // The user id arrives after Home is started, so the test waits for it. 3 is the id the
        // backend gives this new account.
        waitFor("the user id") { prefs.getString("userId", "") == "3" }
        assertEquals("meera@mail.example", prefs.getString("email", ""))
        logIn("meera@mail.example", "meera123")
        assertEquals(Home::class.java.name, nextClass())
    }

    @Test
    fun registerChecks() {
        // Each case opens a new form, so one case's typed text cannot affect the next.
        registerForm("not-an-email", "a", "a")
        assertEquals("Please enter valid email address", dialogMessage())

        // A confirmation that does not match shows the inline warning.
        val form = registerForm("meera@mail.example", "meera123", "other")
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.reg_paas_worning).visibility)
        // Lets pending work run, with a condition that never holds. The missing user then shows
        // that no account was created.
        apphost.AppHost.runUntil(1) { false }
        assertNull(ShopBackend.user("meera@mail.example"))

        // The form is valid, but the address is already registered, so the backend refuses it.
        registerForm("ravi@mail.example", "x", "x")
        assertEquals("Email Already Registered", dialogMessage())

        // Feeds an unexpected reply straight to the listener, with no network involved. The reply
        // text itself must show as the dialog message.
        SignUpResponseListener(RegisterClickListener(form, prefs)).onResponse("Service Unavailable")
        assertEquals("Service Unavailable", dialogMessage())
    }

    /**
     * Waiting for the code button means the backend accepted the address and sent the message that
     * the next step reads.
     */
    private fun codeStep(): ForgotPass {
        val forgot = open(ForgotPass::class.java)
        type(forgot, R.id.forget_edt_uname, "ravi@mail.example")
        click(forgot, R.id.forget_btn_Submit)
        waitFor("the code step") { forgot.findViewById<View>(R.id.very_btn_Submit).visibility == View.VISIBLE }
        return forgot
    }

    @Test
    fun forgotPasswordSetsANewPasswordThatLogsIn() {
        val forgot = codeStep()
        // Takes the digits after "code is" in the latest outbox message, so the test uses whatever
        // code the backend generated.
        val code = Regex("code is (\\d+)").find(ShopBackend.outbox.last())!!.groupValues[1]
        type(forgot, R.id.forg_very_edtCode, code)
        click(forgot, R.id.very_btn_Submit)
        val create = next()
        assertEquals(Creat_New_Password::class.java, create.javaClass)
        type(create, R.id.edt_creat_new_pass, "fresh456")
        type(create, R.id.creat_conf_new_pass, "fresh456")
        click(create, R.id.creat_new_pass_btn_save)
        assertEquals(MainActivity::class.java.name, nextClass())
        logIn("ravi@mail.example", "fresh456")
        assertEquals(Home::class.java.name, nextClass())
    }

    @Test
    fun forgotPasswordChecks() {
        // An empty address sends no request: the submit row stays visible and the progress bar
        // stays hidden.
        val empty = open(ForgotPass::class.java)
        click(empty, R.id.forget_btn_Submit)
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.forget_Btn_liniar).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.forget_Prog).visibility)

        val forgot = codeStep()
        // A wrong code keeps the user on the code step and shows an error dialog.
        type(forgot, R.id.forg_very_edtCode, "000")
        click(forgot, R.id.very_btn_Submit)
        assertEquals("Invalid Verification Code", dialogMessage())
    }

    @Test
    fun accountShowsTheProfileAndUpdatesIt() {
        savedLogin()
        val account = open(My_Account::class.java)
        assertEquals("Asha", text(account, R.id.my_ac_fname))
        assertEquals("Gujarat", text(account, R.id.my_ac_state))
        // The new city must reach both the backend record and the saved preference. Both are
        // checked once the success toast appears.
        type(account, R.id.my_ac_city, "Vadodara")
        click(account, R.id.my_ac_btn_Update)
        waitFor("the update") { ShadowToast.getTextOfLatestToast() == "User Details update SuccessFully!.." }
        assertEquals("Vadodara", ShopBackend.user("asha@mail.example")!!.city)
        assertEquals("Vadodara", prefs.getString("city", ""))

        // Any empty field blocks the update with a dialog, before anything is sent.
        type(account, R.id.my_ac_mob, "")
        click(account, R.id.my_ac_btn_Update)
        assertEquals("Please fill all the details And than press UPDATE button", dialogMessage())
    }

    @Test
    fun changePasswordChangesIt() {
        savedLogin()
        val change = open(Change_Password::class.java)
        type(change, R.id.change_pass_edt_oldpass, "asha123")
        type(change, R.id.change_pass_edt_newpass, "asha456")
        type(change, R.id.change_pass_edt_confpass, "asha456")
        click(change, R.id.change_pass_btn_Update)
        assertEquals(Home::class.java.name, nextClass())
        assertEquals("Password Change Successfully!", ShadowToast.getTextOfLatestToast())
        logIn("asha@mail.example", "asha456")
        assertEquals(Home::class.java.name, nextClass())
    }

    @Test
    fun changePasswordChecks() {
        savedLogin()
        val change = open(Change_Password::class.java)
        // Only the new password is filled in, so the empty confirmation gives the inline message.
        type(change, R.id.change_pass_edt_newpass, "asha456")
        click(change, R.id.change_pass_btn_Update)
        assertEquals("Please Enter Conform New Password,", text(change, R.id.change_pass_wor_empty))

        // The old password is right but the confirmation differs, so the mismatch warning shows.
        type(change, R.id.change_pass_edt_oldpass, "asha123")
        type(change, R.id.change_pass_edt_confpass, "other")
        click(change, R.id.change_pass_btn_Update)
        assertEquals(View.VISIBLE, change.findViewById<View>(R.id.change_pass_wor_counf).visibility)

        // The confirmation now matches, so the check reaches the old password, which is refused in
        // a dialog.
        type(change, R.id.change_pass_edt_oldpass, "wrong")
        type(change, R.id.change_pass_edt_confpass, "asha456")
        click(change, R.id.change_pass_btn_Update)
        assertEquals("Old Password Is Wrong", dialogMessage())
    }

    @Test
    fun logOutClearsTheProfileAndOpensLogin() {
        savedLogin()
        val home = open(Home::class.java)
        // Runs the drawer's logout item directly, as a tap on it would.
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_logout, 0)
        assertEquals(MainActivity::class.java.name, nextClass())
        assertEquals("", prefs.getString("email", "x"))
        assertEquals("", Pareson.email)
        // A new splash screen must now go to login, which shows that the cleared login was saved.
        Robolectric.buildActivity(Splesh_Screen::class.java).setup()
        assertEquals(MainActivity::class.java.name, nextClass())
        assertTrue(home.isFinishing)
    }
}
