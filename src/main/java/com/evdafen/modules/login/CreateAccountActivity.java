/*
 * Runs the sign-up screen in two stages: the activity first shows a license agreement, and after
 * acceptance it shows a form with user name, email, password and confirmation fields. On create,
 * it binds its views, registers for the "RES_CREATE_ACCOUNT" notification, sets up the action bar
 * and fills the agreement text. A valid form is packed into a UserModel and sent out as a
 * "REQ_CREATE_ACCOUNT" notification rather than through a direct call. The reply arrives later in
 * update, which routes it to onCreateAccountResponse. On success that method saves the submitted
 * user in shared preferences and closes the screen; otherwise it shows the returned message. The
 * registration made in onCreate is undone in onDestroy.
 */
package com.evdafen.modules.login;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.R;
import com.evdafen.managers.SharedPreferenceManager;
import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.managers.notification.NotificationObserver;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.UserModel;
import com.evdafen.utility.ActionBarView;
import com.evdafen.utility.AppUtility;

import java.util.Observable;

/**
 * The screen is in one of two states, agreement or form, chosen by which root layout is visible;
 * only onAcceptButtonClicked moves it from the first to the second.
 */
public class CreateAccountActivity extends AppCompatActivity implements NotificationObserver
{
	@BindView(R.id.action_bar_view)
	ActionBarView actionBarView;

	@BindView(R.id.privacy_policy_description)
	TextView privacyPolicyTextView;

	/**
	 * onAcceptButtonClicked hides privacyPolicyView and shows this layout; no code in this class
	 * switches them back.
	 */
	@BindView(R.id.create_account_root_layout)
	View createAccountView;

	@BindView(R.id.privacy_policy_root_layout)
	View privacyPolicyView;

	/**
	 * The four form fields are read only by validateForm and onCreateAccountClicked.
	 */
	@BindView(R.id.user_name_edittext)
	EditText userNameEditText;

	@BindView(R.id.email_edittext)
	EditText emailEditText;

	@BindView(R.id.password_edittext)
	EditText passwordEditText;

	@BindView(R.id.confirm_password_edittext)
	EditText confirmPasswordEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// setContentView must come before ButterKnife.bind, because binding searches the window's
		// view tree for the ids and fails on any that are missing.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_account);
		ButterKnife.bind(this);
		// initView needs the bound fields, so it runs last.
		initView();
	}

	private void initView()
	{
		// The response listener is registered before any request can be raised, so a reply cannot
		// arrive while nothing is listening.
		registerNotifications();
		initialiseActionBarView();
		showPrivacyPolicy();
	}

	private void showPrivacyPolicy()
	{
		// Html.fromHtml turns each <p> block into a separate paragraph and collapses the embedded
		// newlines and indentation as HTML whitespace. The agreement text is fixed here, so any
		// change to the terms means editing this literal.
		privacyPolicyTextView.setText((Html.fromHtml("<p>\n" +
				"    IMPORTANT! PLEASE READ CAREFULLY.\n" +
				"</p>\n" +
				"<p>\n" +
				"    THIS IS A LEGALLY BINDING CONTRACT.\n" +
				"</p>\n" +
				"<p>\n" +
				"    THIS APP AND THE DOWNLOADABLE CONTENT THEREIN IS LICENSED, NOT SOLD. BY INSTALLING, COPYING OR OTHERWISE USING THE PRODUCT (DEFINED BELOW), YOU AGREE TO BE\n" +
				"    BOUND BY THE TERMS OF THIS AGREEMENT. IF YOU DO NOT AGREE TO THE TERMS OF THIS AGREEMENT, YOU ARE NOT PERMITTED TO INSTALL, COPY OR USE THE PRODUCT. IF YOU\n" +
				"    DO NOT AGREE WITH THE TERMS CONTAINED HEREIN YOU MUST RETURN THIS PRODUCT FOR A FULL REFUND.\n" +
				"</p>\n" +
				"<p>\n" +
				"    The downloadable assets that are to be used within this software program (hereafter known as the Product), the software program that makes the Product\n" +
				"    useable, and any files that are delivered to you by Example Games Ltd. (via on-line transmission or otherwise) to \"patch,\" update, or otherwise\n" +
				"    modify the software program, and any and all copies and derivative works of such software program (hereafter known as the Product App) is the copyrighted\n" +
				"    work of Example Games Ltd. or its licensors (collectively referred to herein as \"Example Games\"). Any and all uses of the Product and\n" +
				"    Product App are governed by the terms of this End User License Agreement (the \"License Agreement\" or \"Agreement\"). The Product and Product App is\n" +
				"    distributed solely for use by authorized end users according to the terms of this License Agreement. Any use, reproduction, modification or distribution of\n" +
				"    the Product and Product App not expressly authorized by the terms of the License Agreement is expressly prohibited.\n" +
				"</p>\n" +
				"<p>\n" +
				"    Grant of a Limited Use License\n" +
				"</p>\n" +
				"<p>\n" +
				"    If you agree to this License Agreement, you may install the computer software (hereafter referred to as the \"Product App\") onto your electronic device for\n" +
				"    purposes of running the copyright and trademark protected contents found within the Product App (the “Product”) by registering for and accessing an account\n" +
				"    within the Product App. Subject to your agreement to and continuing compliance with this License Agreement, Example Games hereby grants, and you\n" +
				"    hereby accept, a limited, non-exclusive license to (a) install the Product App on one or more devices owned by you or under your legitimate control, and\n" +
				"    (b) use the Product App and its contents for your non-commercial entertainment purposes only. All use of the Product App is subject to this License\n" +
				"    Agreement which you must accept before you can use your Account to run the Product.\n" +
				"</p>\n" +
				"<p>\n" +
				"    License Limitations\n" +
				"</p>\n" +
				"<p>\n" +
				"    The license granted to you herein above is subject to the limitations set forth in below. Any use of the Product in violation of these limitations will be\n" +
				"    regarded as an infringement of Example Games's copyrights in and to the Product. You agree that you will not, under any circumstances:\n" +
				"</p>\n" +
				"<p>\n" +
				"    · Infringe on any copyright or trademark held by Example Games in whole or in part, including but not limited to, copying, reproducing,\n" +
				"    translating, reverse engineering, derive source code from, modifying, disassembling, decompiling, or create derivative works based on the Product; and/or\n" +
				"</p>\n" +
				"<p>\n" +
				"    · Circumvent the purpose of the Product App, or the use of an account therein, or to gain access to the Product in a way not intended by Example\n" +
				"    Games; and/or\n" +
				"</p>\n" +
				"<p>\n" +
				"    · Sell, grant a security interest in or transfer reproductions of the Product to other parties in any way not expressly authorized herein, or rent, lease\n" +
				"    or license the Product to others.\n" +
				"</p>\n" +
				"<p>\n" +
				"    Ownership\n" +
				"</p>\n" +
				"<p>\n" +
				"    All title, ownership rights and intellectual property rights in and to the Product and all copies thereof (including without limitation any titles,\n" +
				"    computer code, themes, objects, characters, character names, stories, dialog, catch phrases, locations, concepts, artwork, character inventories,\n" +
				"    structural or landscape designs, animations, sounds, musical compositions and recordings, audio-visual effects, storylines, character likenesses, methods\n" +
				"    of operation, moral rights, and any related documentation) are owned by Example Games. The Product is protected by the copyright laws of the\n" +
				"    United States under 17 U.S.C. § 106, international treaties and conventions, and other laws. The Product may contain materials licensed by third parties,\n" +
				"    and the licensors of those materials may enforce their rights in the event of any violation of this License Agreement.\n" +
				"</p>\n" +
				"<p>\n" +
				"    Termination\n" +
				"</p>\n" +
				"<p>\n" +
				"    This License Agreement is effective until terminated. You may terminate the License Agreement at any time by (i) permanently destroying all copies of the\n" +
				"    Product in your possession or control; (ii) removing the Product App from your hard drive; and (iii) notifying Example Games of your intention to\n" +
				"    terminate this License Agreement. Example Games may terminate this Agreement at any time for any reason or no reason. Upon termination for any\n" +
				"    reason, all licenses granted herein shall immediately terminate and you must immediately and permanently destroy all copies of the Product in your\n" +
				"    possession and control and remove the Product App from your hard drive.\n" +
				"</p>\n" +
				"<p>\n" +
				"    Export Controls.\n" +
				"</p>\n" +
				"<p>\n" +
				"    The Product may not be re-exported, downloaded or otherwise exported into any country against which the U.S. has embargoed goods, or to anyone on the U.S.\n" +
				"    Treasury Department's list of Specially Designated Nationals or the U.S. Commerce Department's Table of Denial Orders. You represent and warrant that you\n" +
				"    are not located in, under the control of, or a national or resident of any such country or on any such list.\n" +
				"</p>\n" +
				"<p>\n" +
				"    Patches and Updates.\n" +
				"</p>\n" +
				"<p>\n" +
				"    Example Games may deploy or provide patches, updates and modifications to the Product or Product App that must be installed for the user to\n" +
				"    continue to play the Product. Example Games may update the Product or Product App remotely including without limitation the Product or Product App\n" +
				"    residing on the user's machine, without the knowledge of the user, and you hereby grant to Example Games your consent to deploy and apply such\n" +
				"    patches, updates and modifications.\n" +
				"</p>\n" +
				"<p>\n" +
				"    Changes to the Agreement.\n" +
				"</p>\n" +
				"<p>\n" +
				"    Example Games reserves the right, at its sole discretion, to change, modify, add to, supplement or delete any of the terms and conditions of this\n" +
				"    License Agreement when Example Games upgrades the Product App or alters the available Products. If any future changes to this License Agreement\n" +
				"    are unacceptable to you or cause you to no longer be in compliance with this License Agreement, you may terminate this License Agreement in accordance with\n" +
				"    the terms contained herein. Your installation and use of any of Example Games’s updates or modifications to the Product or your continued use of\n" +
				"    the Product following notice of changes to this Agreement will demonstrate your acceptance of any and all such changes. Example Games may change,\n" +
				"    modify, suspend, or discontinue any aspect of the Product at any time. Example Games may also impose limits on certain features or restrict your\n" +
				"    access to parts or the entire Product without notice or liability. You have no interest, monetary or otherwise, in any feature or content contained in the\n" +
				"    Product.\n" +
				"</p>\n" +
				"<p>\n" +
				"    Example Games Warranties\n" +
				"</p>\n" +
				"<p>\n" +
				"    Example Games represents and warrants to Distributor that: (i) Example Games is a corporation in good standing under the laws of New\n" +
				"    Zealand with full power and authority to enter into this Agreement and to fully perform its obligations hereunder and upon execution and delivery of this\n" +
				"    Agreement, this Agreement shall become a valid, binding and enforceable obligation upon Example Games; (ii) this Agreement has been executed by\n" +
				"    its duly authorized representative; and (iii) by entering into this Agreement Example Games will not violate any agreements with or legal\n" +
				"    obligation to any third parties.\n" +
				"</p>\n" +
				"<p>\n" +
				"    Your Warranties\n" +
				"</p>\n" +
				"<p>\n" +
				"    You represent and warrant to Example Games that: (i) You are an individual in good standing under the laws of their state/country with full power\n" +
				"    and authority to enter into this Agreement and to fully perform its obligations hereunder and upon execution and delivery of this Agreement, this Agreement\n" +
				"    shall become a valid, binding and enforceable obligation upon You; and (ii) You will comply with, and take responsibility for, applicable international,\n" +
				"    national, state, regional and local laws and regulations in performing your obligations hereunder.\n" +
				"</p>\n" +
				"<p>\n" +
				"    DISCLAIMER OF WARRANTIES\n" +
				"</p>\n" +
				"<p>\n" +
				"    THE PRODUCT AND PRODUCT APP IS PROVIDED \"AS IS\" WITHOUT WARRANTY OF ANY KIND, EITHER EXPRESS OR IMPLIED, INCLUDING WITHOUT LIMITATION ANY IMPLIED\n" +
				"    WARRANTIES OF CONDITION, UNINTERRUPTED USE, MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE, OR NONINFRINGEMENT. The entire risk arising out of the use\n" +
				"    or performance of the Product and Product App remains with you, the user. Some jurisdictions do not allow the exclusion or limitation of implied\n" +
				"    warranties, so the above limitations may not apply to you.\n" +
				"</p>\n" +
				"<p>\n" +
				"    Limitation of Liability, Indemnity.\n" +
				"</p>\n" +
				"<p>\n" +
				"    UNDER NO CIRCUMSTANCES, WHETHER AS A RESULT OF BREACH OF CONTRACT, WARRANTY, TORT (INCLUDING WITHOUT LIMITATION NEGLIGENCE) OR ANY OTHER CLAIM OR CAUSE OF\n" +
				"    ACTION, WILL EXAMPLE GAMES BE LIABLE TO YOU FOR INCIDENTAL, SPECIAL, EXEMPLARY, PUNITIVE OR CONSEQUENTIAL DAMAGES SUFFERED OR INCURRED AS A RESULT\n" +
				"    OF OR RELATED IN ANY WAY TO THE DEVELOPMENT, DISTRIBUTION OR OPERATION OF THE SERVICE, EVEN IF EXAMPLE GAMES CAUSED THE BREACH OR TORT AND ADVISED\n" +
				"    YOU OF THE POSSIBILITY OF SUCH DAMAGES IN ADVANCE. EXCEPT FOR EACH PARTIES INDEMNIFICATION OBLIGATIONS IN NO EVENT SHALL EXAMPLE GAMES’S AGGREGATE\n" +
				"    LIABILITY UNDER THIS AGREEMENT EXCEED (IN THE AGGREGATE) THE TOTAL FEES PAID BY YOU TO EXAMPLE GAMES DURING THE SIX (6) MONTHS IMMEDIATELY PRIOR\n" +
				"    TO THE TIME OF SUCH A CLAIM AROSE. You agree to defend, indemnify and hold Example Games (including its officers, employees, licensors, suppliers,\n" +
				"    partners, affiliates, and/or third party service providers) harmless against any losses, expenses, costs or damages (including their reasonable attorneys'\n" +
				"    fees, expert's fees and other reasonable costs of litigation or proceedings) arising from, incurred as a result of, or in any manner related to any claim\n" +
				"    or action based upon (i) your breach of, or failure to comply with, this agreement, or (ii) your use of the Product or Product App. Some states do not\n" +
				"    allow the exclusion or limitation of incidental or consequential damages, so the above limitations may not apply to you.\n" +
				"</p>\n" +
				"<p>\n" +
				"    Equitable Remedies.\n" +
				"</p>\n" +
				"<p>\n" +
				"    You hereby agree that Example Games would be irreparably damaged if the terms of this License Agreement were not specifically enforced, and\n" +
				"    therefore you agree that Example Games shall be entitled, without bond, other security, or proof of damages, to appropriate equitable remedies\n" +
				"    with respect to breaches of this License Agreement, in addition to such other remedies as Example Games may otherwise have available to it under\n" +
				"    applicable laws. In the event any litigation is brought by either party in connection with this License Agreement, the prevailing party in such litigation\n" +
				"    shall be entitled to recover from the other party all the costs, attorneys' fees and other expenses incurred by such prevailing party in the litigation.\n" +
				"</p>\n" +
				"<p>\n" +
				"    Dispute Resolution and Governing Law.\n" +
				"</p>\n" +
				"<p>\n" +
				"    Example Games intends to resolve any and all disputes that may arise between it and its participants in a cost-effective and non-disruptive\n" +
				"    manner, preferably without the time and expense of litigation. Toward this end, you agree to the following dispute resolution procedure. If you are unable\n" +
				"    to resolve any dispute in the ordinary course of business, you shall send a written notice to Example Games in which you outline the issues in\n" +
				"    dispute, enclose any relevant documents and state the requested relief. Example Games shall respond within ten (10) business days with identical\n" +
				"    information from its or their perspective. You and a representative of Example Games shall meet or communicate electronically within ten (10)\n" +
				"    business days of the delivery of the response(s), and as often as you and Example Games deem necessary or desirable thereafter, in an attempt to\n" +
				"    resolve the matter. If, within sixty (60) days of the first communication, you and Example Games fail to resolve the matter, either party may\n" +
				"    proceed with any legal remedies available at law.\n" +
				"</p>\n" +
				"<p>\n" +
				"    Except as otherwise set forth herein, this License Agreement shall be governed by, and will be construed under, the Laws of the United States of America\n" +
				"    and the law of the State of Washington, without regard to choice of law principles. The application of the United Nations Convention on Contracts for the\n" +
				"    International Sale of Goods is expressly excluded.\n" +
				"</p>\n" +
				"<p>\n" +
				"    In the event that any provision of this Agreement, or any portion hereof, shall be declared invalid or unenforceable by a court of competent jurisdiction\n" +
				"    in any jurisdiction, such provision, or portion thereof, shall, as to such jurisdiction, be ineffective to the extent declared invalid or unenforceable\n" +
				"    without affecting the validity or enforceability of the other provisions of this Agreement, or any portion thereof, and the remainder of this Agreement\n" +
				"    shall remain binding on the parties hereto. However, in the event that any such provision, or any portion thereof, shall be declared unenforceable because\n" +
				"    of its scope, breadth, or duration, then it shall be automatically modified to the scope, breadth, or duration permitted by law and shall be fully\n" +
				"    enforceable in such jurisdiction as so modified as if such modification was made upon the effective date of this Agreement.\n" +
				"</p>\n" +
				"<p>\n" +
				"    1. Miscellaneous.\n" +
				"</p>\n" +
				"<p>\n" +
				"    This Agreement constitutes the entire agreement of the parties and supersedes all prior communications, understandings, and agreements relating to the\n" +
				"    subject matter hereof, whether oral or written. Waiver of any provision herein shall not be deemed a waiver for any other provision herein, nor shall\n" +
				"    waiver of any breach of this Agreement be construed as a continuing waiver of any other breaches of the same or other provisions of this Agreement.\n" +
				"</p>\n" +
				"<p>\n" +
				"    I hereby acknowledge that I have read and understand the foregoing License Agreement and agree that by clicking \"Accept\" or installing the Product App or\n" +
				"    using the Product in any way I am acknowledging my agreement to be bound by the terms and conditions of this License Agreement.\n" +
				"</p>\n")));
	}

	/**
	 * In the agreement stage, the action bar carries the title and a Cancel button on the right.
	 */
	private void initialiseActionBarView()
	{
		actionBarView.setTitle("Create Account");

		// Cancel just calls finish, so the screen closes without creating an account or storing
		// anything.
		actionBarView.setRightButton("Cancel", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Switches to the form stage. The public signature taking a single View is the form Android
	 * requires for a handler named in a layout's onClick attribute.
	 */
	public void onAcceptButtonClicked(View v)
	{
		// The right-hand Cancel is removed before the left one is added, so only one Cancel button
		// is ever shown.
		actionBarView.removeRightButton();
		actionBarView.setLeftButton("Cancel", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		privacyPolicyView.setVisibility(View.GONE);
		createAccountView.setVisibility(View.VISIBLE);
		// Only the two password fields get the hint-font call; the user name and email fields keep
		// their default hint styling.
		AppUtility.setEditTextHintFont(passwordEditText);
		AppUtility.setEditTextHintFont(confirmPasswordEditText);
		// The keyboard opens on the user name field so the user can type at once; onPause hides it
		// again.
		AppUtility.showSoftKeyBoard(this, userNameEditText);
	}

	/**
	 * Checks run in order and the first failure wins, showing one toast and returning false. For
	 * example, a user name of "  " trims to "" and fails the empty check before the email is even
	 * looked at. A password of "abc " with a confirmation of "abc" passes the empty check but
	 * fails the match check.
	 */
	private boolean validateForm()
	{
		// Every field is trimmed first, so a field holding only whitespace counts as empty.
		if (userNameEditText.getText().toString().trim().isEmpty() || emailEditText.getText().toString().trim().isEmpty() ||
				passwordEditText.getText().toString().trim().isEmpty() || confirmPasswordEditText.getText().toString().trim().isEmpty())
		{
			AppUtility.showToast(this, "Field shouldn't be empty!");
			return false;
		}
		else if (!AppUtility.validateEmailAddress(emailEditText.getText().toString().trim()))
		{
			AppUtility.showToast(this, "Please enter a valid email address");
			return false;
		}
		else if (!passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString()))
		{
			AppUtility.showToast(this, "Password and confirm password should be same");
			return false;
		}
		else
		{
			return true;
		}
	}

	@Override
	protected void onPause()
	{
		// Hides the keyboard opened in onAcceptButtonClicked whenever the screen leaves the
		// foreground, before the superclass pause runs.
		AppUtility.hideSoftKeyboard(this, userNameEditText);
		super.onPause();
	}

	/**
	 * Nothing is sent unless validateForm returns true; in that case the user has already seen a
	 * toast explaining the failure.
	 */
	public void onCreateAccountClicked(View v)
	{
		if (validateForm())
		{
			UserModel userModel = new UserModel();
			userModel.userName = userNameEditText.getText().toString().trim();
			// The password is stored trimmed, unlike in the match check, so "abc " and "abc" both
			// go out as "abc".
			userModel.password = passwordEditText.getText().toString().trim();
			userModel.emailId = emailEditText.getText().toString().trim();
			// No result comes back from this call. The outcome arrives later through update as
			// "RES_CREATE_ACCOUNT", and onCreateAccountResponse reads the submitted data back from
			// the notification's requestObj as a UserModel.
			NotificationUtility.raiseNotification(CreateAccountActivity.this, "REQ_CREATE_ACCOUNT", userModel, null);
		}
	}

	@Override
	public void registerNotifications()
	{
		// The name here must match the one in deRegisterNotifications exactly, or the registration
		// would not be removed.
		NotificationUtility.registerNotification(this, "RES_CREATE_ACCOUNT");
	}

	@Override
	public void deRegisterNotifications()
	{
		NotificationUtility.deRegisterNotification(this, "RES_CREATE_ACCOUNT");
	}

	@Override
	protected void onDestroy()
	{
		// Deregistering before the superclass teardown stops any later "RES_CREATE_ACCOUNT" reply
		// from reaching a destroyed activity.
		deRegisterNotifications();
		super.onDestroy();
	}

	@Override
	public void update(Observable o, Object arg)
	{
		// A null argument carries no notification, so it is ignored.
		if (arg == null)
		{
			return;
		}

		// The cast assumes that every non-null argument is a NotificationModel. Only
		// "RES_CREATE_ACCOUNT" is handled; any other name falls through the switch with no effect.
		NotificationModel notificationModel = (NotificationModel) arg;
		switch (notificationModel.notificationName)
		{
			case "RES_CREATE_ACCOUNT":
				onCreateAccountResponse(notificationModel);
				break;
		}
	}

	private void onCreateAccountResponse(NotificationModel notificationModel)
	{
		// If responseObj is null, nothing happens: no toast appears and the form stays as it is.
		if (notificationModel.responseObj != null)
		{
			UserModel userModel = (UserModel) notificationModel.responseObj;
			UserModel requestUserObj = (UserModel)notificationModel.requestObj;
			// Only a success value of exactly 1 counts as created. Any other value, such as 0,
			// shows the reply's message and leaves the form open for correction.
			if (userModel.success == 1)
			{
				// The request model, holding the values the user typed, is saved, not the response
				// model.
				SharedPreferenceManager.getSharedInstance().setUserDataInPreferences(requestUserObj);
				AppUtility.showToast(this, userModel.message);
				// After saving and showing the message, finish closes the screen.
				finish();
			}
			else
			{
				AppUtility.showToast(this, userModel.message);
			}
		}
	}
}
