/*
 * Shows the main recharge menu as an icon grid and turns each choice into a text command that goes
 * to a gateway by one of three transports, picked by the stored "modeselection" value: 1 sends an
 * SMS, 2 makes an HTTP GET and shows the reply, 3 sends an XMPP chat message. onCreate picks the
 * label, icon and background arrays for the mode, and a grid click sets selectedMenuIndex and
 * opens either a special screen or a small form built by getMyDialog. On OK, getCommandString
 * reads the shared spinner and edit-text fields into a command, createConfirmDialog shows it with
 * the PIN masked, and doRequest sends it. selectedMenuIndex, the static menu arrays and the
 * editText1/editText2/commonSpinner fields form the shared state that connects these steps, so
 * each form must be built before its command is read.
 */
package com.galronor.recharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

public class HomeScreenActivity extends Activity{

	/**
	 * Icon for each grid cell in SMS mode, matched by position with defaultMenuItemsSMS and
	 * mBackgroundIdsSMS (17 entries each); changing one of these arrays without the other two puts
	 * icons under the wrong labels.
	 */
	static final Integer[] mThumbIdsSMS= {R.drawable.recharge,R.drawable.dth,R.drawable.postpaid,
		R.drawable.bill,R.drawable.offers,R.drawable.balanceinquiry,R.drawable.lasttentransaction,R.drawable.rechargeinquiry,R.drawable.reportdispute,
		R.drawable.comstatus, R.drawable.helpicon, R.drawable.changepin,R.drawable.dealer,R.drawable.setting,R.drawable.settinggatway,R.drawable.networklogo,R.drawable.exit};	
	/**
	 * GPRS-mode icons, matched by position with the 18 entries of defaultMenuItemsGPRS and
	 * mBackgroundIdsGPRS; positions 11 and 12 are the credit and debit list cells that only this
	 * mode has.
	 */
	static final Integer[] mThumbIdsGPRS= {R.drawable.recharge,R.drawable.dth,R.drawable.postpaid,
		R.drawable.bill,R.drawable.offers,R.drawable.balanceinquiry,R.drawable.lasttentransaction,R.drawable.rechargeinquiry,R.drawable.reportdispute,
		R.drawable.comstatus, R.drawable.helpicon, R.drawable.creditlist,R.drawable.debitlist, R.drawable.changepin,R.drawable.dealer,R.drawable.changepin,R.drawable.networklogo,R.drawable.exit};
	/**
	 * Chat-mode icons, matched by position with the 16 entries of defaultMenuItemsGTALK and
	 * mBackgroundIdsGTALK.
	 */
	static final Integer[] mThumbIdsGTALK= {R.drawable.recharge,R.drawable.dth,R.drawable.postpaid,
		R.drawable.bill,R.drawable.offers,R.drawable.balanceinquiry,R.drawable.lasttentransaction,R.drawable.rechargeinquiry,R.drawable.reportdispute,
		R.drawable.comstatus, R.drawable.helpicon, R.drawable.changepin,R.drawable.dealer,R.drawable.gtalk,R.drawable.networklogo,R.drawable.exit};
	/**
	 * Background drawable for each SMS-mode cell, indexed the same way as the labels and icons.
	 */
	static final Integer[] mBackgroundIdsSMS= {R.drawable.gradient_aa,R.drawable.gradient_bb,R.drawable.gradient_dd,
		R.drawable.gradient_ee,R.drawable.gradient_ff,R.drawable.gradient_gg,R.drawable.gradient_kk,
		R.drawable.gradient_mm,R.drawable.gradient_rr,
		R.drawable.gradient_bb, R.drawable.gradient_cc, R.drawable.gradient_hh,
		R.drawable.gradient_pp,R.drawable.gradient_ii,R.drawable.gradient_oo,R.drawable.gradient_ss,R.drawable.gradient_tt};	
	/**
	 * Background drawable for each GPRS-mode cell; this array must stay 18 long to match that
	 * mode's labels.
	 */
	static final Integer[] mBackgroundIdsGPRS= {R.drawable.gradient_aa,R.drawable.gradient_bb,R.drawable.gradient_dd,
		R.drawable.gradient_ee,R.drawable.gradient_ff,R.drawable.gradient_gg,R.drawable.gradient_kk,
		R.drawable.gradient_mm,R.drawable.gradient_ss,
		R.drawable.gradient_nn, R.drawable.gradient_jj, R.drawable.gradient_cc,
		R.drawable.gradient_oo,R.drawable.gradient_rr,R.drawable.gradient_dd,R.drawable.gradient_tt,
		R.drawable.gradient_aa,R.drawable.gradient_pp};	
	/**
	 * Background drawable for each chat-mode cell, 16 long to match that mode's labels.
	 */
	static final Integer[] mBackgroundIdsGTALK= {R.drawable.gradient_aa,R.drawable.gradient_bb,R.drawable.gradient_dd,
		R.drawable.gradient_ee,R.drawable.gradient_ff,R.drawable.gradient_gg,R.drawable.gradient_kk,
		R.drawable.gradient_mm,R.drawable.gradient_cc,
		R.drawable.gradient_nn, R.drawable.gradient_ss, R.drawable.gradient_hh, R.drawable.gradient_pp,
		R.drawable.gradient_oo,R.drawable.gradient_rr,R.drawable.gradient_tt};	
	/**
	 * Icon set chosen in onCreate for the current mode; it is static, so a new instance keeps the
	 * previous set until onCreate assigns it again.
	 */
	static Integer[] mThumbIdsMode=new Integer[]{};	
	/**
	 * Background set chosen in onCreate to go with mThumbIdsMode.
	 */
	static Integer[] mBackgroundIdsMode=new Integer[]{};
	/**
	 * Positions 0 to 10 mean the same thing in all three label arrays, and getDialog and
	 * getCommandString switch on those positions; labels after 10 are matched by text in the grid
	 * click handler, so renaming one changes which branch it takes.
	 */
	static final String[] defaultMenuItemsSMS = new String[] {"Mobile Recharge","DTH","PostPaid","Bill Payment","Offer","Main Balance","Last Transaction","Search Status","Complaint", "Complaint Status", "Help", "Change PIN", "Dealer Option","Settings","Gateway Settings","About Us","Exit/Mode"};
	static final String[] defaultMenuItemsGPRS = new String[] {"Mobile Recharge","DTH","PostPaid","Bill Payment","Offer","Main Balance","Last Transaction","Search Status","Complaint", "Complaint Status", "Help", "Credit List", "Debit List", "Change PIN", "Dealer Option","Change Login","About Us","Exit/Mode"};
	static final String[] defaultMenuItemsGTALK = new String[] {"Mobile Recharge","DTH","PostPaid","Bill Payment","Offer","Main Balance","Last Transaction","Search Status","Complaint", "Complaint Status", "Help", "Change PIN", "Dealer Option","GTalk Setting","About Us","Exit/Mode"};
	/**
	 * Labels of the current mode, read by the grid click handler and by getMyDialog for form
	 * titles; it stays empty if the stored mode is not 1, 2 or 3.
	 */
	static String[] menuItems=new String[]{};
	/**
	 * Command prefixes for SMS and chat mode, indexed by selectedMenuIndex 0 to 10; empty entries
	 * are positions whose command is built entirely from provider codes or from the label itself.
	 */
	static final String[] SMScommands = new String[] {"","","","","","CB","CR","CR","com","comstatus",""};
	/**
	 * Command prefixes for GPRS mode, indexed by selectedMenuIndex 0 to 12; the two extra entries
	 * serve the credit and debit list cells.
	 */
	static final String[] GPRScommands = new String[] {"Rr","DTH","PP","BP","","Bal","Last25","Status","com","comstatus","","crlist","drlist"};	
	
/**
 * Operator names shown in the mobile recharge spinner; the spinner position picks the same index
 * in the short-code and image arrays below, so all three must stay 12 long and in the same order.
 */
static final String[] mobileProviderArray = { "AIRCEL", "AIRTEL", "BSNL RECHARGE", "BSNL TOPUP", "DOCOMO RECHARGE", "DOCOMO TOPUP", "IDEA", "MTS", "RELIANCE", "UNINOR", "VIDEOCON", "VODAFONE" };
/**
 * SMS-mode operator codes; for example, position 1 puts "RA" directly before the mobile number in
 * the command.
 */
static final String[] mobileProviderArrayShortCode = { "RC", "RA", "RB", "TB", "RD", "TD", "RI", "RM", "RR", "RU", "RE", "RV" };
static final Integer[] mobileProviderArrayImages = {R.drawable.aircel_rgh,R.drawable.airtel_rgh,R.drawable.bsnl_rgh,R.drawable.bsnl_rgh,R.drawable.tatadocomo_rgh,R.drawable.tatadocomo_rgh,
	R.drawable.idea_logo,R.drawable.mts_india,R.drawable.reliance_rgh,R.drawable.uninor,R.drawable.videocon_logo,R.drawable.vodafon_rgh};
	
/**
 * Bill-payment providers: GPRS mode sends the name and SMS mode sends the matching two-letter
 * code.
 */
static final String[] bpProviders = { "TNEB", "BSNLLandline" };
static final String[] bpProvidersShortCode = { "EB", "LN" };
static final Integer[] bpProvidersImages = {R.drawable.tneb,R.drawable.bsnl_rgh};
	
/**
 * DTH providers with their SMS codes and icons, 6 entries each, aligned by spinner position.
 */
static final String[] dthProviders = { "AirtelDTH", "RelianceBigTV", "DishTV", "SunDirect", "TataSky", "VideoconD2H" };
static final String[] dthProvidersShortCode = { "RG", "DB", "DD", "DS", "DT", "DV" };
static final Integer[] dthProvidersImages = {R.drawable.airtel_dth,R.drawable.bigtv_dth,R.drawable.dishtv_dth,R.drawable.sun_dth,R.drawable.tatasky_dth,R.drawable.videocon_dth};
	
/**
 * Postpaid operators with their SMS codes and icons, 8 entries each, aligned by spinner position.
 */
static final String[] ppProviderArray = { "AIRCEL", "AIRTEL", "BSNL", "DOCOMO", "IDEA", "MTS", "RELIANCE", "VODAFONE" };
static final String[] ppProviderArrayShortCode = { "PC", "PA", "PB", "PD", "PI", "PM", "PR", "PV" };
static final Integer[] ppProviderArrayImages = {R.drawable.aircel_rgh,R.drawable.airtel_rgh,R.drawable.bsnl_rgh,
	R.drawable.tatadocomo_rgh, R.drawable.idea_logo, R.drawable.mts_india,
	R.drawable.reliance_rgh,R.drawable.vodafon_rgh};
	
/**
 * Offer providers, 23 entries: GPRS mode sends the selected name itself as the whole command.
 */
static final String[] offerProviderArray = { "AIRCEL", "AIRTEL", "AirtelDTH", "BSNL", "BSNL STV", "DishTV", "DOCOMO", "DOCOMO STV",
	"IDEA", "MTS", "RELIANCE", "RelianceBigTv", "SunDirect", "TataIndicom", "TataSky", "UNINOR", "UNINOR STV", "VIDEOCON", "VIDEOCON STV","VideoconD2H", "VODAFONE", "LOOP", "MTNL" };
/**
 * SMS-mode offer codes, one for each entry of offerProviderArray at the same position; the code
 * alone is the whole command.
 */
static final String[] offerProviderArrayShortCode = { "RCO", "RAO", "DAO", "RBO", "TBO", "DDO", "RDO", "TDO", "RIO", "MTO", "RRO", "DBO", "DSO", "TIO", "DTO", "RUO", "TUO", "REO", "TEO", "DHO", "RVO", "RLO", "MLO" };
static final Integer[] offerProviderArrayImages = {R.drawable.aircel_rgh,R.drawable.airtel_rgh,R.drawable.airtel_dth,R.drawable.bsnl_rgh,R.drawable.bsnl_rgh,
	R.drawable.dishtv_dth,R.drawable.tatadocomo_rgh,R.drawable.tatadocomo_rgh,R.drawable.idea_logo,R.drawable.mts_india,
	R.drawable.reliance_rgh,R.drawable.bigtv_dth,R.drawable.sun_dth,R.drawable.tataindicom_logo,R.drawable.tatasky_dth,R.drawable.uninor,
	R.drawable.uninor,R.drawable.videocon_logo,R.drawable.videocon_logo,R.drawable.videocon_dth,R.drawable.vodafon_rgh,R.drawable.loop_logo,R.drawable.mtnl_logo};
	
/**
 * Help choices: SMS and chat mode send the shown label, while GPRS mode sends the
 * helpProvidersgprs entry at the same position.
 */
static final String[] helpProviders = { "BANK", "MOBILE", "DTH" };
static final String[] helpProvidersgprs = { "MGABP", "VIDEOCON","VODAFONEBP"};
static final Integer[] helpProvidersImages = {R.drawable.banklogo,R.drawable.recharge,R.drawable.dth};
	
/**
 * Choices for the dealer balance and payment forms; position 0 asks for a mobile number and
 * position 1 for an account number.
 */
static final String[] payProviders = { "By Mobile No", "By Account No" };
/**
 * Prefix put before the typed value, so an account number such as 12345 is sent as "R12345" and a
 * mobile number is sent unchanged.
 */
static final String[] payProviderscode = { "", "R" };
static final Integer[] payProvidersImages = {0,0};
	
	/**
	 * Holds a grid position (0 to 17) or a dealer action code: 20 reset PIN, 21 change PIN, 22 to
	 * 24 user actions, 30 to 33 balance, transfer, revert and create user; form titles, command
	 * building and reply parsing all branch on it.
	 */
	private static int selectedMenuIndex = -1;
	private TextView textViewnews;
	/**
	 * Spinner of the form opened most recently; getSpinner replaces it, and getCommandString reads
	 * its position.
	 */
	private Spinner commonSpinner;
	/**
	 * Input fields of the most recent form; each form builder replaces them, and the contact
	 * picker writes its number into editText1.
	 */
	private EditText editText1 , editText2;
	
	private ImageView imgView;
	private Dialog myDialog;
	private Typeface tf;
	private Context cont;
	
	
	/**
	 * Created with the activity on the UI thread, so chat packets handled on another thread can
	 * post their dialogs through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Chat connection, opened in onCreate or from the chat settings dialog and closed in
	 * onDestroy.
	 */
	private XMPPConnection connection;
	
	/**
	 * Contacts read by fetchFromContact; nameList holds the "name\nnumber" text shown in the
	 * picker list.
	 */
	private List<ContactBean> list = new ArrayList<ContactBean>();
	private List<String> nameList = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	/**
	 * Scratch values for the number picked from contacts; fetchednumber is cleared after it is
	 * written into the form.
	 */
	String fetchednumber = "";
	String cnumber = "";
	/**
	 * Compared, ignoring case, with the text typed into the dealer access dialog.
	 */
	String delropt = "<dealer-password>";
	
	
		/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Creates the activity, styles the title bar, picks the menu for the stored mode, prepares
		// that mode's transport (gateway number and PIN for SMS, a logged-in XMPP connection for
		// chat) and wires up the grid clicks.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homegrid);
		cont = this;
		
		// The window title view and its parent are looked up so that the title bar gets the
		// gradient background and centred text.
		final View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundResource(R.drawable.gradient_titlebar);
		final TextView txt = (TextView) ((ViewGroup)titleBar).getChildAt(0);
		txt.setGravity(Gravity.CENTER);
		
		
		
		//// Display in Grid/////////////
		final GridView gv = (GridView)findViewById(R.id.gridView1);
		textViewnews=(TextView)findViewById(R.id.textViewnews);
	     
	    // The stored chat user name and password are read here because the chat branch below may
	    // log in with them.
	    final  SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	     final String usernm = sharedPrefs.getString("gtalkuser", "");
	     final String passwo = sharedPrefs.getString("gtalkpass", "");
		
		// A missing value counts as mode 1, so a first launch starts in SMS mode.
		final int mode = sharedPrefs.getInt("modeselection", 1);
		if(mode==2)
		{
			menuItems=defaultMenuItemsGPRS;
			mThumbIdsMode=mThumbIdsGPRS;
			mBackgroundIdsMode=mBackgroundIdsGPRS;
			
			// Labels are joined and split again on commas, so each label must stay free of commas
			// to keep its grid position.
			menuItems = AppUtils.arrayToString(menuItems).split(",");
		}
		else if(mode==1)
		{
			
			menuItems=defaultMenuItemsSMS;
			mThumbIdsMode=mThumbIdsSMS;
			mBackgroundIdsMode=mBackgroundIdsSMS;
			menuItems = AppUtils.arrayToString(menuItems).split(",");
			// The configured gateway numbers are stored as one comma-separated string; an empty
			// string leaves entries empty.
			final String val = PreferenceManager.getDefaultSharedPreferences(this).getString("all_gatewaynumbers", "");
			System.out.println("val gtwy nolist pref="+val);
			String [] entries= {};
			if(val!=null && !val.equals(""))
			{
				entries=val.split(",");
			}
			
			
			// With no gateways configured, SMS requests go to a fixed default number.
			if(entries.length<=0)
			{
				AppUtils.RECHARGE_REQUEST_MOBILENO="5550100123";
			}
			else
			{
				final List<String> stringList = new ArrayList<String>(Arrays.asList(entries));
				// For example, a stored list "111,222" and a stored gateway "222" keep 222; if the
				// stored gateway is "333", or none was stored, the fixed default is used.
				final String num = sharedPrefs.getString("gatewaynumber", "1111");
				// the stored gateway is used only if it is still one of the configured gateways
				if(stringList.contains(num))
				{
					AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefs.getString("gatewaynumber", "5550100123");
				}
				else
				{
					AppUtils.RECHARGE_REQUEST_MOBILENO="5550100123";
				}
			}
			
			// The PIN is loaded for SMS mode too, because createConfirmDialog and the change-PIN
			// check compare against it.
			AppUtils.RECHARGE_REQUEST_PIN = sharedPrefs.getString("pin", "");
		}
		else if(mode==3)
		{
			
			// Any open connection is closed before a new one is made, so only one session sends
			// presence.
			if((connection != null) && (connection.isConnected()))
			{
				connection.disconnect();
			}
			
			menuItems=defaultMenuItemsGTALK;
			mThumbIdsMode=mThumbIdsGTALK;
			mBackgroundIdsMode=mBackgroundIdsGTALK;
			
			menuItems = AppUtils.arrayToString(menuItems).split(",");
			
			AppUtils.RECHARGE_REQUEST_PIN = sharedPrefs.getString("pin", "");
			
			// A login is tried only when the stored user name has more than 10 characters and the
			// password more than 2; otherwise the connection stays unset and chat sends report
			// that the user is not logged in.
			if(usernm.length()>10 && passwo.length()>2)
			{
				        final String host = AppUtils.xmppHost();
				        final String port = "5222";
				        final String service = "gmail.com";

			    		try 
			    		{
			    		            // The connection uses the host from AppUtils, the standard
			    		            // XMPP client port 5222 and a fixed service domain.
			    		            final ConnectionConfiguration connConfig = new ConnectionConfiguration(host, Integer.parseInt(port), service);
			    		            connection = new XMPPConnection(connConfig);
			    		            connection.connect();
			    		            Toast.makeText(cont, "[SettingsDialog] Connected to " + connection.getHost(), Toast.LENGTH_LONG)
			    		                    .show();
			    		} 
			    		catch (final XMPPException ex) 
			    		{
			    		            Toast.makeText(cont, "[SettingsDialog] Failed to connect to " + connection.getHost(), Toast.LENGTH_LONG)
			    		                    .show();
			    		            // Clearing the connection here makes the login block below
			    		            // skip, since it only runs for a non-null connection.
			    		            setConnection(null);
			    		            
			    		}                                 
			    		try 
			    		{
			    		            if (connection != null) 
			    		            {
			    		                    // Logs in, then announces an available presence and
			    		                    // registers the incoming-message listener through
			    		                    // setConnection.
			    		                    connection.login(usernm, passwo);
			    		                    Toast.makeText(cont, "Logged in as " + connection.getUser(), Toast.LENGTH_LONG).show();

			    		                    final Presence presence = new Presence(Presence.Type.available);
			    		                    connection.sendPacket(presence);
			    		                    setConnection(connection);
			    		            }
			    		} 
			    		catch( final XMPPException ex)
			    		{
			    	            Toast.makeText(cont, "[SettingsDialog] Failed to log in as "  + usernm, Toast.LENGTH_LONG).show(); 
			    	            setConnection(null);
			    	            
			    		}
			}
		}
		
		// Logs the gateway number chosen for this session.
		Log.i("GTNO", "::"+AppUtils.RECHARGE_REQUEST_MOBILENO);
		
		final String fontName = getResources().getString(R.string.current_font);
    	// The font named by a string resource is loaded from assets and applied to dialog buttons,
    	// labels and fields.
    	tf = Typeface.createFromAsset(getApplicationContext().getAssets(),fontName);
		
		// The grid adapter gets the label, icon and background arrays of the current mode, which
		// must have the same length.
		final MenuArrayAdapter maa = new MenuArrayAdapter(this.getApplicationContext(), menuItems, mThumbIdsMode,"",mBackgroundIdsMode);       
		gv.setAdapter(maa);
		maa.notifyDataSetChanged();
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				
				// The position is stored before branching so that getDialog and getMyDialog can
				// read which cell was chosen.
				selectedMenuIndex = position;
				final String selectedMenu= menuItems[position];
				// Cells with their own screens are matched by label text; every other cell falls
				// through to getDialog, which works by position.
				if(selectedMenu.equalsIgnoreCase("Exit/Mode"))
				{
					exitMethod();
				}
				
				else if(selectedMenu.equalsIgnoreCase("About Us"))
				{
					aboutusMethod();
				}
				else if(selectedMenu.equalsIgnoreCase("GTalk Setting"))
				{
						gtalkMethod();
				}
				else if(selectedMenu.equalsIgnoreCase("Change PIN"))
				{
					// Change PIN sits at a different position in each mode, so it is given the
					// fixed code 21, which getMyDialog and getCommandString recognise.
					selectedMenuIndex=21;
						getChangePin();
				}
				else if(selectedMenu.equalsIgnoreCase("Dealer Option"))
				{
					// Asks for the dealer password in an alert with a text field; the dealer grid
					// opens only when the typed text matches delropt.
					final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeScreenActivity.this);
					final  EditText input = new EditText(HomeScreenActivity.this);
	                input.setHint("Enter Password");
					
	                alertDialogBuilder.setTitle("Dealer Option Access!!!");
				    alertDialogBuilder.setIcon(R.drawable.login);
				    
				    alertDialogBuilder.setView(input);
				    alertDialogBuilder.setCancelable(false);
				    alertDialogBuilder.setMessage("To access Dealer Option, Please enter correct password.")
				    .setPositiveButton("OK",
				            new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(final DialogInterface dialog, final int id) 
				        {
				        	final String pass = input.getText().toString().trim();
				        	// The input is trimmed first, so leading and trailing spaces are
				        	// ignored.
				        	if(delropt.equalsIgnoreCase(pass))
							{
				        		dialog.dismiss();
				        		dealerMethod();
							}
				        	else
				        	{
				        		Toast.makeText(HomeScreenActivity.this, "Please enter correct password.", Toast.LENGTH_LONG).show();
				        	}
				        	
				        }
				      })
				    .setNegativeButton("Cancel",
				            new DialogInterface.OnClickListener() {
				    	@Override
				    	public void onClick(final DialogInterface dialog,final int id) 
				    	{
				    		dialog.dismiss();    
				    	}
				    });
				    final AlertDialog alertDialog = alertDialogBuilder.create();
				    alertDialog.show();
				}
				else if(selectedMenu.equalsIgnoreCase("Settings"))
				{
					// The activity finishes before the settings screen starts, so it is not left
					// on the back stack; returning means creating it again.
					finish();
					final  Intent settingsIntent = new Intent(HomeScreenActivity.this, SettingsActivity.class);
					startActivity(settingsIntent);
				}
				else if(selectedMenu.equalsIgnoreCase("Change Login"))
				{
					final  SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
					final SharedPreferences.Editor editor = sharedPrefs.edit();
					// Clearing the user name and PIN while keeping mode 2 makes the login screen
					// ask for new credentials.
					editor.putString("username","");
					editor.putString("pin","");
					editor.putInt("modeselection",2);
					editor.commit();
					
					finish();
					final  Intent loginIntent = new Intent(HomeScreenActivity.this, LoginActivity.class);
					startActivity(loginIntent);
				}
				else if(selectedMenu.equalsIgnoreCase("Gateway Settings"))
				{
					finish();
					final  Intent gatewaySettingsIntent = new Intent(HomeScreenActivity.this, GatewaySettingsActivity.class);
					startActivity(gatewaySettingsIntent);
				}
				else
				{
					// Positions 0 to 12 reach getDialog; other positions are handled by the label
					// branches above.
					getDialog();
				}
				
			}
		});
}

	/**
	 * Shows the dealer action grid in a dialog that cannot be cancelled; each cell sets a dealer
	 * action code in selectedMenuIndex and opens the matching form, and the last cell closes the
	 * grid.
	 */
	protected void dealerMethod() {
	     final  String[] dealerMenuItems = new String[] { "Reset PIN", "Active User", "Deactive User", "Check User", "Child Balance", "Payment Transfer","Revert Payment", "Create User","Exit" };
	     final  Integer[] dealerMenuImages = new Integer[] {R.drawable.resetpin,R.drawable.activeuser,R.drawable.deactiveuser,R.drawable.checkuser,R.drawable.balanceinquiry,
	    		 R.drawable.paymenttransfer,R.drawable.paymentrevart,R.drawable.createuser,R.drawable.exit};
	     final  Integer[] dealerMenuBackgrounds = new Integer[] {R.drawable.gradient_aa,R.drawable.gradient_dd,R.drawable.gradient_ee,
	    		 R.drawable.gradient_ff,R.drawable.gradient_gg,R.drawable.gradient_ll,R.drawable.gradient_cc,R.drawable.gradient_nn,R.drawable.gradient_qq};
	      
	     // The dealer labels go through the same comma join and split as the main menu, so they
	     // must stay free of commas too.
	     final String[] dealerMenu = AppUtils.arrayToString(dealerMenuItems).split(",");
	        final  Dialog viewDialog = new Dialog(this);
	        // Dims the activity behind the dialog; the dialog fills the screen width and wraps its
	        // height.
	        viewDialog.getWindow().setFlags((WindowManager.LayoutParams.FLAG_DIM_BEHIND), (WindowManager.LayoutParams.FLAG_DIM_BEHIND));
	        viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        final View dialogView = inflater.inflate(R.layout.homegridsubmenu, null);
	        viewDialog.setContentView(dialogView); 
	        viewDialog.setCancelable(false);
			final WindowManager.LayoutParams params = viewDialog.getWindow().getAttributes();
			params.width = LayoutParams.FILL_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			viewDialog.getWindow().setAttributes(params);
			viewDialog.show();

			final GridView gvsub = (GridView)dialogView.findViewById(R.id.gridView1submenu);
				final MenuArrayAdapter maasub = new MenuArrayAdapter(this.getApplicationContext(), dealerMenu, dealerMenuImages,"",dealerMenuBackgrounds);       
			gvsub.setAdapter(maasub);
			maasub.notifyDataSetChanged();
			
			gvsub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent,
						final View view, final int position, final long id) {
					
					// The first four actions share the single mobile number form, and only the
					// code stored here tells getCommandString which command to build.
					if(position==0)
					{
						selectedMenuIndex=20;
						getSearchMob();
					}
					else if(position==1)
					{
						selectedMenuIndex=22;
						getSearchMob();
					}
					else if(position==2)
					{
						selectedMenuIndex=23;
						getSearchMob();
					}
					else if(position==3)
					{
						selectedMenuIndex=24;
						getSearchMob();
					}
					else if(position==4)
					{
						selectedMenuIndex=30;
						getChildBalance();
					}
					else if(position==5)
					{
						selectedMenuIndex=31;
						getPaymentDialog();
					}
					else if(position==6)
					{
						selectedMenuIndex=32;
						getPaymentDialog();
					}
					else if(position==7)
					{
						selectedMenuIndex=33;
						getCreateUserDialog();
					}
					else if(position==8)
					{
						// Exit only closes the dealer grid; forms opened from it are separate
						// dialogs and stay open.
						viewDialog.dismiss();
					}
					
				}
			});	     
	}

	/**
	 * Shows a full-screen form for the chat user, password and recipient, filled from saved
	 * preferences; Save checks the input, stores it, reconnects and logs in, and Cancel just
	 * closes the form.
	 */
	protected void gtalkMethod() {
		final  Dialog viewDialog = new Dialog(this);
		viewDialog.getWindow().setFlags((WindowManager.LayoutParams.FLAG_DIM_BEHIND), (WindowManager.LayoutParams.FLAG_DIM_BEHIND));
	    viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    final View dialogView = inflater.inflate(R.layout.gtalk, null);
	    viewDialog.setContentView(dialogView); 
	    viewDialog.setCancelable(false);
		final WindowManager.LayoutParams params = viewDialog.getWindow().getAttributes();
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.FILL_PARENT;
		viewDialog.getWindow().setAttributes(params);
		viewDialog.show();
		
		final EditText gtalkuserid = (EditText)dialogView.findViewById(R.id.gtalkuserid);
		final EditText gtalkpassword = (EditText)dialogView.findViewById(R.id.gtalkpassword);
		final EditText gtalkrecipientuserid = (EditText)dialogView.findViewById(R.id.gtalkrecipientuserid);
		
		final Button btngtalksave = (Button)dialogView.findViewById(R.id.btngtalksave);
        final Button btngtalkcancel = (Button)dialogView.findViewById(R.id.btngtalkcancel);
        
		final  SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		final String usernm = sharedPrefs.getString("gtalkuser", "");
		final String passwo = sharedPrefs.getString("gtalkpass", "");
		// The recipient defaults to a fixed address when none has been saved.
		final String recusnm = sharedPrefs.getString("gtalkrecipient", "gateway@mail.example");
		
		gtalkuserid.setText(usernm);
		gtalkpassword.setText(passwo);
		gtalkrecipientuserid.setText(recusnm);
		
		btngtalkcancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v) {
				viewDialog.dismiss();
				}
				});
		btngtalksave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v) {
				
				// The old session is closed first, so Save always starts a new connection.
				if((connection != null) && (connection.isConnected()))
				{
					connection.disconnect();
				}
				final String host = AppUtils.xmppHost();
		        final String port = "5222";
		        final String service = "gmail.com";
		        final String user = gtalkuserid.getText().toString().trim();
		        final String pass = gtalkpassword.getText().toString().trim();
		        final String recuser = gtalkrecipientuserid.getText().toString().trim();
		        // The user and recipient must both contain the fixed service domain and the
		        // password must not be empty; each failure shows its own toast and leaves the
		        // dialog open.
		        if(user.length()>0 && user.contains("@gmail.com"))
		        {
		        	if(pass.length()>0)
		        	{
		        		if(recuser.length()>0 && recuser.contains("@gmail.com"))
		        		{
		        			// The values are saved before connecting, so they are kept even if the
		        			// connection or login fails.
		        			final  SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cont);
		        			final SharedPreferences.Editor editor = sharedPrefs.edit();
		        			editor.putString("gtalkuser", user);
		        			editor.putString("gtalkpass", pass);
		        			editor.putString("gtalkrecipient", recuser);
		        			editor.commit();
		        	    	 
		        	    try 
		        	    {
		        	                
		        	                final ConnectionConfiguration connConfig = new ConnectionConfiguration(host, Integer.parseInt(port), service);
		        	                connection = new XMPPConnection(connConfig);
		        	                connection.connect();
		        	                Toast.makeText(cont, "[SettingsDialog] Connected to " + connection.getHost(), Toast.LENGTH_LONG)
		        	                        .show();
		        	} catch (final XMPPException ex) {
		        	            Toast.makeText(cont, "[SettingsDialog] Failed to connect to " + connection.getHost(), Toast.LENGTH_LONG)
		        	                    .show();
		        	            // The connection is cleared on a failed connect so the login step
		        	            // below is skipped.
		        	            setConnection(null);
		        	            
		        	    }   
		        	    
		        		try 
		        		{
		        	                if (connection != null) 
		        	                {
		        	                    // Logs in with the values typed just now rather than the
		        	                    // stored ones.
		        	                    connection.login(user, pass);
		        	                    Toast.makeText(cont, "Logged in as " + connection.getUser(), Toast.LENGTH_LONG).show();

		        	                    final Presence presence = new Presence(Presence.Type.available);
		        	                    connection.sendPacket(presence);
		        	                    setConnection(connection);
		        	            }
		        	} catch( final XMPPException ex) {
		        	        Toast.makeText(cont, "[SettingsDialog] Failed to log in as "  + user, Toast.LENGTH_LONG).show();
		        	        
		        	        setConnection(null);
		        	        
		        	    }
		        	    	
		        	    	// The dialog closes after any connection attempt, whether it worked or
		        	    	// not.
		        	    	viewDialog.dismiss();
		        		}
		        		else
		        		{
		        			Toast.makeText(HomeScreenActivity.this, "Please enter valid Recipient UserId.", Toast.LENGTH_LONG).show();
		        		}
		        	}
		        	else
		        	{
		        		Toast.makeText(HomeScreenActivity.this, "Please enter valid Password.", Toast.LENGTH_LONG).show();
		        	}
		        }
		        else
		        {
		        	Toast.makeText(HomeScreenActivity.this, "Please enter valid UserId.", Toast.LENGTH_LONG).show();
		    	    }
		       
				}
				});
	}
	
	/**
	 * Stores the connection and, when it is not null, registers a listener that shows each
	 * incoming chat message in a dialog; a message from the saved gateway recipient is also copied
	 * into the SMS inbox when OK is pressed.
	 */
	public void setConnection(final XMPPConnection connection) {
		this.connection = connection;
		if (connection != null) {
			// Only packets of chat type reach the listener.
			final PacketFilter filter = new MessageTypeFilter(Message.Type.chat);
			connection.addPacketListener(new PacketListener() {
				@Override
				public void processPacket(final Packet packet) {
					final Message message = (Message)packet;
					// Messages without a body are ignored.
					if (message.getBody() != null) {
						// The bare address drops any resource part, so it can be compared with the
						// saved recipient address.
						final String fromName = StringUtils.parseBareAddress(message.getFrom());
						Log.i("XMPPClient", "Got text [" + message.getBody() + "] from [" + fromName + "]");
						final String messages = message.getBody();
						// show the incoming chat message on the UI thread
						mHandler.post(new Runnable() {
						    @Override
						    public void run() {
						            // The dialog is built on the UI thread because the listener
						            // runs on the connection's own thread.
						            final Dialog chatDialog = new Dialog(cont);
						            chatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						            final WindowManager.LayoutParams params = chatDialog.getWindow().getAttributes();
						            params.width = LayoutParams.FILL_PARENT;
						            params.height = LayoutParams.WRAP_CONTENT;
						            chatDialog.getWindow().setAttributes(params);
						            chatDialog.setContentView(R.layout.gtalkdialog);
						            final TextView texttitle = (TextView)chatDialog.findViewById(R.id.textViewtitle1g);
						            texttitle.setText(""+fromName);
						            final TextView textmsg = (TextView)chatDialog.findViewById(R.id.textViewmsg1g);
						            textmsg.setText(""+messages);
						            chatDialog.setCancelable(false);
						            final Button buttonOK = (Button)chatDialog.findViewById(R.id.BTN_OK1g);
						            buttonOK.setText("OK");
						            buttonOK.setTypeface(tf);
						            buttonOK.setOnClickListener(new View.OnClickListener() {
						                @Override
						                public void onClick(final View v) {
						                	// store a message from the configured gateway recipient in the SMS inbox
						                	final String gatewayUser = PreferenceManager.getDefaultSharedPreferences(cont).getString("gtalkrecipient", "gateway@mail.example").trim();
						                	// The comparison ignores case; messages from anyone
						                	// else are shown but not stored.
						                	if (fromName != null && fromName.equalsIgnoreCase(gatewayUser)) {
						                	ContentValues my_values= new ContentValues(); 
						                	    my_values.put("address", fromName); 
						                	    my_values.put("body", messages); 
						                	    // Only the address and body columns are set when the
						                	    // row is written into the platform SMS inbox
						                	    // provider.
						                	    cont.getContentResolver().insert(Uri.parse("content://sms/inbox"), my_values);
						                	}
						                	    
						                    chatDialog.dismiss();
						                }
						            });
						            chatDialog.show();
						        }
						    });
						
					}
				}
			}, filter);
		}
	}
	
	
	
	/**
	 * Shows the about screen as a full-size dialog; unlike the other dialogs here it can be
	 * cancelled, so Back closes it.
	 */
	protected void aboutusMethod() {
		final  Dialog viewDialog = new Dialog(this);
		viewDialog.getWindow().setFlags((WindowManager.LayoutParams.FLAG_DIM_BEHIND), (WindowManager.LayoutParams.FLAG_DIM_BEHIND));
	    viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    final View dialogView = inflater.inflate(R.layout.aboutus, null);
	    viewDialog.setContentView(dialogView); 
		final WindowManager.LayoutParams params = viewDialog.getWindow().getAttributes();
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.FILL_PARENT;
		viewDialog.getWindow().setAttributes(params);
		viewDialog.show();
	}
	/**
	 * Reuses the two-button custom dialog: the first button exits the app and the second goes back
	 * to mode selection.
	 */
	protected void exitMethod() {
		   final Dialog exitDialog = new Dialog(this);
           exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
           exitDialog.setContentView(R.layout.customdialog);
           final WindowManager.LayoutParams params = exitDialog.getWindow().getAttributes();
           params.width = LayoutParams.FILL_PARENT;
           params.height = LayoutParams.WRAP_CONTENT;
           exitDialog.getWindow().setAttributes(params);
           
           final TextView texttitle = (TextView)exitDialog.findViewById(R.id.textViewtitle1);
           texttitle.setText("Exit/Mode");
           final TextView textmsg = (TextView)exitDialog.findViewById(R.id.textViewmsg1);
           textmsg.setText("Select any option.\n\nPress Exit - If want to Exit from Application.\nPress Mode - If want to Change Mode.");
           
           final Button buttonOK = (Button)exitDialog.findViewById(R.id.BTN_OK1);
           buttonOK.setText("Exit");
           buttonOK.setTypeface(tf);
           buttonOK.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(final View v) {
            	   
                   exitDialog.dismiss();
					   finish();
					   // After finishing, the task is also sent to the background, so the app
					   // leaves the screen instead of showing an earlier activity.
					   moveTaskToBack(true);
               }
           });
           
           final Button buttonCancel = (Button)exitDialog.findViewById(R.id.BTN_CANCEL1);
           buttonCancel.setText("Mode");
           buttonCancel.setTypeface(tf);
           buttonCancel.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(final View v) {
                   exitDialog.dismiss();
                   
                   final  SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
                	final SharedPreferences.Editor editor = sharedPrefs.edit();
                	// Mode 0 matches none of the mode branches in this class, so the mode screen
                	// opened next must choose a mode before this screen is shown again.
                	editor.putInt("modeselection",0);
                	editor.commit();
                	
					finish();
						   
						   final  Intent modeSelectionIntent = new Intent(HomeScreenActivity.this, MobileRechargeActivity.class);
							startActivity(modeSelectionIntent);
               }
           });
           exitDialog.show();
	}
	

	/**
	 * Overriding without calling super means the Back key does nothing here; leaving goes through
	 * the exit/mode cell.
	 */
	@Override
	public void onBackPressed() 
	{ 
		// back navigation is disabled on this screen
		}

		//////////////////////////////////////
		private void getDialog(){
		// Opens the form or confirmation for a grid position 0 to 12; in chat mode it first checks
		// that the saved recipient looks usable.
		int mode = PreferenceManager.getDefaultSharedPreferences(this).getInt("modeselection", 1);
		System.out.println("selectedMenuIndex="+selectedMenuIndex+"\nmode="+mode);
		// For positions 0 to 9 in chat mode, a recipient of 10 characters or fewer stops the
		// request with an info dialog.
		if (mode == 3 && selectedMenuIndex<=9) {
			String recusnm = PreferenceManager.getDefaultSharedPreferences(this).getString("gtalkrecipient", "gateway@mail.example");
			System.out.println("rec="+recusnm);
			if(recusnm.length()<=10)
			{
				getInfoDialog("Recipient UserId is not valid.");
				return;
			}
			
		}
		
		// Positions 5, 6, 11 and 12 need no input, so they build their command at once and go
		// straight to confirmation.
		switch(selectedMenuIndex){
		case 0:
			getMobileDialog();
			break;
		case 1:
			getDTHDialog();
			break;
		case 2:
			getPPDialog();
			break;
		case 3:
			getBPDialog();
			break;
		case 4:
			getOfferDialog();
			break;
		case 5:
			createConfirmDialog(getCommandString());
			break;
		case 6:
			createConfirmDialog(getCommandString());
			break;
		case 7:
			getSearchRecharge();
			break;
		case 8:
			getComplaint();
			break;
		case 9:
			// Complaint status asks for a recharge id in GPRS mode and for a complaint id in the
			// other modes.
			if(mode==2){
				getComStatusGPRS();
			}else{
				getComStatusSMS();
			}
			
			break;
		case 10:
			getHelpDialog();
			break;
		case 11://credit list
			createConfirmDialog(getCommandString());
			break;
		case 12://debit list
			createConfirmDialog(getCommandString());
			break;
		default:
			break;
		}
		}
		
		
		/**
		 * Builds the gateway command from selectedMenuIndex, the mode, the current spinner
		 * position and the two edit fields, then resets those inputs; an unknown index gives an
		 * empty string.
		 */
		private String getCommandString(){
			String command="";
			int spinindex = 0;
			String value1="";
			String value2="";
			
			// Missing widgets count as spinner position 0 and empty text, so commands that need no
			// input can be built without a form.
			if(commonSpinner!=null){
				spinindex = commonSpinner.getSelectedItemPosition();
			}
			
			if(editText1!=null){
				value1 = editText1.getText().toString();
			}
			
			if(editText2!=null){
				value2 = editText2.getText().toString();
			}
			
			Log.d("command", ":spinnerSelection>"+spinindex);

					Log.i("getCommandString()","Selected Menu :: "+selectedMenuIndex);
				final int mode = PreferenceManager.getDefaultSharedPreferences(this).getInt("modeselection", 1);
					// SMS and chat mode share one command format: codes joined with no spaces and
					// no PIN.
					if(mode == 1 || mode == 3){
						if(selectedMenuIndex==5 || selectedMenuIndex==6 ){ //for balance inquiry n last transaction.
							command = SMScommands[selectedMenuIndex];
						} else if(selectedMenuIndex==7){//for Search status.
							
							// Search status puts the typed number directly after its prefix, for
							// example "CR" plus the number.
							command = SMScommands[selectedMenuIndex]+value1;
						}
						else if(selectedMenuIndex==8 || selectedMenuIndex==9){
							
							command = SMScommands[selectedMenuIndex]+" "+value1;
						}
						else if(selectedMenuIndex == 20){//for ResetPwd.
							command = "rpin"+value1;
						}
						else if(selectedMenuIndex == 21){//for changePwd.
							command = "Chgpin "+value1+" "+value2;
						}
						else if(selectedMenuIndex == 22){//for ActUser.
							command = "Act"+value1;
						}
						else if(selectedMenuIndex == 23){//for DeactUser.
							command = "Deact"+value1;
						}
						else if(selectedMenuIndex == 24){//for CheckUser.
							command = "Chk"+value1;
						}
						else if(selectedMenuIndex==30){//for ChildBalance.
							// For example, a child balance by account number 12345 gives
							// "SBR12345", and by mobile number gives "SB" plus the number.
							command = "SB"+payProviderscode[spinindex]+value1 ;
						}
						else if(selectedMenuIndex==31){//for paytransfer.
							command = "ST"+payProviderscode[spinindex]+value1+"A"+value2 ;
						}
						else if(selectedMenuIndex==32){//for payment revert.
							command = "SF"+payProviderscode[spinindex]+value1+"A"+value2 ;
						}
						else if(selectedMenuIndex==33){//for CreatedUser.
							// Create user separates the name and the mobile number with a comma.
							command = "SC "+value1+","+value2;
						}
						else if(selectedMenuIndex==0){//for mobile recharge
							// For example, spinner position 1, number 9000000000 and amount 50
							// give "RA9000000000A50", since the SMS prefix at position 0 is empty.
							command = SMScommands[selectedMenuIndex]+mobileProviderArrayShortCode[spinindex]+value1+"A"+value2;
						}else if(selectedMenuIndex==1){//for dth recharge
							command = SMScommands[selectedMenuIndex]+dthProvidersShortCode[spinindex]+value1+"A"+value2;
						}else if(selectedMenuIndex==2){//for postpaid
							command = SMScommands[selectedMenuIndex]+ppProviderArrayShortCode[spinindex]+value1+"A"+value2;
						}else if(selectedMenuIndex==3){//for Bill payment
							command = SMScommands[selectedMenuIndex]+bpProvidersShortCode[spinindex]+value1+"A"+value2;
						}else if(selectedMenuIndex==4){//for Offer
							// Offers send only the code of the selected provider, with no typed
							// input.
							command = offerProviderArrayShortCode[spinindex];
						}
						else if(selectedMenuIndex == 10){//for help.
							command = helpProviders[spinindex];
						}
					}else{
						// GPRS commands separate their fields with spaces and end with the stored
						// PIN, which createConfirmDialog relies on to mask it.
						if(selectedMenuIndex==5 || selectedMenuIndex==6 ){ //for balance inquiry n last transaction.
							command = GPRScommands[selectedMenuIndex]+" "+AppUtils.RECHARGE_REQUEST_PIN;
						} else if(selectedMenuIndex==7){//for Search recharge.
							command = GPRScommands[selectedMenuIndex]+" "+value1+" "+AppUtils.RECHARGE_REQUEST_PIN;
						}else if(selectedMenuIndex == 8){//for comp.
							command = GPRScommands[selectedMenuIndex]+" "+value1+" NA "+AppUtils.RECHARGE_REQUEST_PIN;
						}else if(selectedMenuIndex==9){//for comstatus.
							command = GPRScommands[selectedMenuIndex]+" "+value1+" "+AppUtils.RECHARGE_REQUEST_PIN;
						}else if(selectedMenuIndex == 20){//for ResetPwd.
							command = "RESET "+value1+" "+AppUtils.RECHARGE_REQUEST_PIN;
						}else if(selectedMenuIndex == 21){//for changePwd.
							command = "Chgpin "+value1+" "+value2;
						}else if(selectedMenuIndex == 22){//for ActUser.
							command = "Act "+value1+" "+AppUtils.RECHARGE_REQUEST_PIN;
						}else if(selectedMenuIndex == 23){//for DeactUser.
							command = "Deact "+value1+" "+AppUtils.RECHARGE_REQUEST_PIN;
						}else if(selectedMenuIndex == 24){//for CheckUser.
							command = "Chk "+value1+" "+AppUtils.RECHARGE_REQUEST_PIN;
						}else if(selectedMenuIndex==30){//for ChildBalance.
							command = "CHKBAL "+payProviderscode[spinindex]+value1+" "+AppUtils.RECHARGE_REQUEST_PIN;
						}else if(selectedMenuIndex==31){//for paytransfer.
							command = "TFR "+payProviderscode[spinindex]+value1+" "+value2+" "+AppUtils.RECHARGE_REQUEST_PIN;
						}else if(selectedMenuIndex==32){//for payment revert.
							command = "RET "+payProviderscode[spinindex]+value1+" "+value2+" "+AppUtils.RECHARGE_REQUEST_PIN;
						}else if(selectedMenuIndex==33){//for CreatedUser.
							// Spaces in the user name become underscores so the name stays one
							// space-separated field; the two "NA" fields fill fixed places in the
							// command.
							command = "Reg "+value1.trim().replaceAll(" ", "_")+" "+value2+" NA NA "+AppUtils.RECHARGE_REQUEST_PIN;
						}else if(selectedMenuIndex==0){//for mobile recharge
							String rechsh="";
							String opsh="";
							// Positions 2 and 4 are two-word "name RECHARGE" entries; the last
							// word is cut off, so only the operator name is sent with the normal
							// prefix.
							if(spinindex==2 || spinindex==4)////bsnl recharge or docomo recharge
							{
								rechsh =  GPRScommands[selectedMenuIndex];
								opsh = mobileProviderArray[spinindex].substring(0, mobileProviderArray[spinindex].lastIndexOf(" ")).trim() ;
							}
							else if(spinindex==3 || spinindex==5)/////bsnl topup or docomo topup
							{
								// Positions 3 and 5 are two-word "name TOPUP" entries; they use
								// the "Stv" prefix with the name cut before the last space.
								rechsh = "Stv";
								opsh = mobileProviderArray[spinindex].substring(0,mobileProviderArray[spinindex].lastIndexOf(" ")).trim();
							}
							else
							{
								rechsh =  GPRScommands[selectedMenuIndex];
								opsh = mobileProviderArray[spinindex];
							}
							
							// For example, a one-word operator NAME, number 9000000000, amount 50
							// and PIN 1234 give "Rr NAME 9000000000 50 1234".
							command =  rechsh+" "+opsh+" "+value1+" "+value2+" "+AppUtils.RECHARGE_REQUEST_PIN;
						}else if(selectedMenuIndex==1){//for dth recharge
							command = GPRScommands[selectedMenuIndex]+" "+dthProviders[spinindex]+" "+value1 +" "+value2+" "+AppUtils.RECHARGE_REQUEST_PIN;
						}else if(selectedMenuIndex==2){//for postpaid
							// Spaces in the provider name become underscores so the name stays a
							// single field.
							command = GPRScommands[selectedMenuIndex]+" "+ppProviderArray[spinindex].trim().replaceAll(" ", "_") +" "+value1 +" "+value2+" "+AppUtils.RECHARGE_REQUEST_PIN;
						}else if(selectedMenuIndex==3){//for Bill payment
							command = GPRScommands[selectedMenuIndex]+" "+ bpProviders[spinindex].trim().replaceAll(" ", "_") +" "+value1 +" "+value2+" "+AppUtils.RECHARGE_REQUEST_PIN;
						}else if(selectedMenuIndex==4){//for Offer
							command = offerProviderArray[spinindex];
						}else if(selectedMenuIndex==11){//for credit list
							command = GPRScommands[selectedMenuIndex];
						}else if(selectedMenuIndex==12){//for debit list
							command =GPRScommands[selectedMenuIndex];
						}else if(selectedMenuIndex == 10){//for help.
							// GPRS help sends the entry at the same spinner position from
							// helpProvidersgprs.
							command = helpProvidersgprs[spinindex];
						}
					}
						
			// The inputs are cleared after they are read, so the shared fields never carry values
			// into the next command.
			reset();
			return command;
		}


		/**
		 * Sets the current spinner back to its first item and empties both edit fields, skipping
		 * widgets that were never created.
		 */
		private void reset() {
			if(commonSpinner!=null){
				commonSpinner.setSelection(0);
			}
			
			if(editText1!=null){
				editText1.setText("");
			}
			
			if(editText2!=null){
				editText2.setText("");
			}
		}

		/**
		 * Shows the command for the user to confirm; OK sends the unmasked command to the gateway
		 * number through doRequest, and Cancel drops it.
		 */
		private void createConfirmDialog(final String message) {
			final Dialog confirmDialog = new Dialog(this);
	            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            confirmDialog.setContentView(R.layout.customdialog);
	            final WindowManager.LayoutParams params = confirmDialog.getWindow().getAttributes();
	            params.width = LayoutParams.FILL_PARENT;
	            params.height = LayoutParams.WRAP_CONTENT;
	            confirmDialog.getWindow().setAttributes(params);
	            
	            final TextView texttitle = (TextView)confirmDialog.findViewById(R.id.textViewtitle1);
	            texttitle.setText("Confirm Details");
	            
	           
	            //hide pin during confirmation
            String maskedPw = "";
            // Builds one asterisk for each PIN character, so a 4-digit PIN becomes "****".
            for( int j= 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++) {
                    maskedPw +="*";
                  }
            // Only a PIN that follows a space is masked, for example "Bal 1234" is shown as "Bal
            // ****"; the old PIN in "Chgpin 1234 5678" is masked the same way.
            final String msg = message.replace( " "+AppUtils.RECHARGE_REQUEST_PIN, " "+maskedPw);
            
	            
	            final TextView textmsg = (TextView)confirmDialog.findViewById(R.id.textViewmsg1);
	            textmsg.setText(msg);
	            
	            confirmDialog.setCancelable(false);
	            final Button buttonOK = (Button)confirmDialog.findViewById(R.id.BTN_OK1);
	            buttonOK.setTypeface(tf);
	            buttonOK.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(final View v) {
	                	try{
	                		// The OK button is hidden at once so a second tap cannot send the
	                		// request twice.
	                		buttonOK.setVisibility(View.INVISIBLE);
	                		// The original message is sent, not the masked text shown on screen.
	                		doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
	                	}catch(final Exception e){
	                		e.printStackTrace();
	                		Toast.makeText(getApplicationContext(), "Error in sending request.", Toast.LENGTH_LONG).show();
	                	}
	                    confirmDialog.dismiss();
	                }
	            });
	            
	            final Button buttonCancel = (Button)confirmDialog.findViewById(R.id.BTN_CANCEL1);
	            buttonCancel.setTypeface(tf);
	            buttonCancel.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(final View v) {
	                    confirmDialog.dismiss();
	                }
	            });
	            
	            confirmDialog.show();
			
		}

		/**
		 * Shows a message in the custom two-button dialog titled Info; both buttons only close it.
		 */
		private void getInfoDialog(final String message) {
			final Dialog infoDialog = new Dialog(this);
	            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            infoDialog.setContentView(R.layout.customdialog);
	            final WindowManager.LayoutParams params = infoDialog.getWindow().getAttributes();
	            params.width = LayoutParams.FILL_PARENT;
	            params.height = LayoutParams.WRAP_CONTENT;
	            infoDialog.getWindow().setAttributes(params);
	            
	            final TextView texttitle = (TextView)infoDialog.findViewById(R.id.textViewtitle1);
	            texttitle.setText("Info");
	            
	            final TextView textmsg = (TextView)infoDialog.findViewById(R.id.textViewmsg1);
	            textmsg.setText(message);
	            // Long gateway replies such as transaction lists scroll inside the text view.
	            textmsg.setMovementMethod(new ScrollingMovementMethod());
	            infoDialog.setCancelable(false);
	            
	            final Button buttonOK = (Button)infoDialog.findViewById(R.id.BTN_OK1);
	            buttonOK.setTypeface(tf);
	            buttonOK.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(final View v) {
	                    infoDialog.dismiss();
	                }
	            });
	            
	            final Button buttonCancel = (Button)infoDialog.findViewById(R.id.BTN_CANCEL1);
	            buttonCancel.setTypeface(tf);
	            buttonCancel.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(final View v) {
	                    infoDialog.dismiss();
	                }
	            });
	            
	            infoDialog.show();
			
		}

		
		/**
		 * Builds the mobile recharge form: provider spinner, a 10-character number field with a
		 * contacts button, and an 8-character amount field.
		 */
		private void getMobileDialog() {
			myDialog = getMyDialog();
			
			TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
			tableRow1.addView(getTextView("Provider "));
		
			tableRow1.addView(getSpinner(mobileProviderArray,mobileProviderArrayImages));
			
			// The returned field is also stored in editText1 by getEditText1, which is where
			// getCommandString and the contact picker find it.
			editText1 = getEditText1();
			editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText1.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 10)});
			imgView = getImgView();
			TableRow tableRow2 = (TableRow)myDialog.findViewById(R.id.tableRow2);
			tableRow2.addView(getTextView("Mobile No "));
			tableRow2.addView(editText1);
			tableRow2.addView(imgView);
			// The contacts button fills editText1 with the chosen contact's number.
			imgView.setOnClickListener(new View.OnClickListener() {
				 
	            @Override
	            public void onClick(final View arg0) {
	            	fetchFromContact();         	
	            }
	        });
			
			
			editText2 = getEditText2();
			editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText2.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 8)});
			TableRow tableRow3 = (TableRow)myDialog.findViewById(R.id.tableRow3);
			tableRow3.addView(getTextView("Amount "));
			tableRow3.addView(editText2);
			
			myDialog.show();
			
		}
		/**
		 * Builds the DTH form: provider spinner, a 16-character serial number field and an
		 * 8-character amount field.
		 */
		private void getDTHDialog() {
			myDialog = getMyDialog();
			
			TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
			tableRow1.addView(getTextView("Provider "));
			tableRow1.addView(getSpinner(dthProviders,dthProvidersImages));
			
			editText1 = getEditText1();
			editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText1.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 16)});
			TableRow tableRow2 = (TableRow)myDialog.findViewById(R.id.tableRow2);
			tableRow2.addView(getTextView("Sr. No "));
			tableRow2.addView(editText1);
			
			editText2 = getEditText2();
			editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText2.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 8)});
			TableRow tableRow3 = (TableRow)myDialog.findViewById(R.id.tableRow3);
			tableRow3.addView(getTextView("Amount "));
			tableRow3.addView(editText2);
			
			myDialog.show();
			
		}
		/**
		 * Builds the create user form: a text field for the name and a 10-character mobile number
		 * field, read by the dealer create command.
		 */
		private void getCreateUserDialog() {
			myDialog = getMyDialog();
			editText1 = getEditText1();
			editText1.setInputType(InputType.TYPE_CLASS_TEXT);
			TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
			tableRow1.addView(getTextView("User Name "));
			tableRow1.addView(editText1);
			
			editText2 = getEditText2();
			editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText2.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 10)});
			TableRow tableRow2 = (TableRow)myDialog.findViewById(R.id.tableRow2);
			tableRow2.addView(getTextView("Mobile No "));
			tableRow2.addView(editText2);
			
			myDialog.show();
			
		}
		/**
		 * Builds the postpaid form, laid out like the mobile recharge form but with the postpaid
		 * operator list.
		 */
		private void getPPDialog() {
			myDialog = getMyDialog();
			
			TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
			tableRow1.addView(getTextView("Provider "));
			tableRow1.addView(getSpinner(ppProviderArray,ppProviderArrayImages));
			
			editText1 = getEditText1();
			editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText1.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 10)});
			imgView = getImgView();
			TableRow tableRow2 = (TableRow)myDialog.findViewById(R.id.tableRow2);
			tableRow2.addView(getTextView("Mobile No "));
			tableRow2.addView(editText1);
			tableRow2.addView(imgView);
			imgView.setOnClickListener(new View.OnClickListener() {
				 
	            @Override
	            public void onClick(final View arg0) {
	            	fetchFromContact();
	            }
	        });
			
			editText2 = getEditText2();
			editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText2.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 8)});
			TableRow tableRow3 = (TableRow)myDialog.findViewById(R.id.tableRow3);
			tableRow3.addView(getTextView("Amount "));
			tableRow3.addView(editText2);
			myDialog.show();
			
		}
		/**
		 * Builds a form with only the offer provider spinner; its position alone decides the
		 * command.
		 */
		private void getOfferDialog() {
			myDialog = getMyDialog();
			
			TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
			tableRow1.addView(getTextView("Provider "));
			tableRow1.addView(getSpinner(offerProviderArray,offerProviderArrayImages));
			
			myDialog.show();
			
		}
		/**
		 * Builds a form with only the help topic spinner.
		 */
		private void getHelpDialog() {
			myDialog = getMyDialog();
			
			TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
			tableRow1.addView(getTextView("Provider "));
			tableRow1.addView(getSpinner(helpProviders,helpProvidersImages));
			
			myDialog.show();
			
		}
		
		/**
		 * Builds the single mobile number form shared by the reset PIN, activate, deactivate and
		 * check user actions; the field allows 16 characters.
		 */
		private void getSearchMob() {
			myDialog = getMyDialog();
			
			TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
			editText1 = getEditText1();
			editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText1.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 16)});
			imgView = getImgView();
			tableRow1.addView(getTextView("Mobile No "));
			tableRow1.addView(editText1);
			tableRow1.addView(imgView);
			imgView.setOnClickListener(new View.OnClickListener() {
				 
	            @Override
	            public void onClick(final View arg0) {
	            	fetchFromContact();            	
	            }
	        });
			
			myDialog.show();
			
		}
		/**
		 * Builds the change PIN form; getMyDialog checks the old PIN against the stored PIN before
		 * the command is built.
		 */
		private void getChangePin() {
			myDialog = getMyDialog();
			editText1 = getEditText1();
			editText1.setInputType(InputType.TYPE_CLASS_TEXT);
			TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
			tableRow1.addView(getTextView("Old Pin "));
			tableRow1.addView(editText1);
			
			editText2 = getEditText2();
			editText2.setInputType(InputType.TYPE_CLASS_TEXT);
			TableRow tableRow2 = (TableRow)myDialog.findViewById(R.id.tableRow2);
			tableRow2.addView(getTextView("New Pin "));
			tableRow2.addView(editText2);
			
			
			myDialog.show();
			
		}
		/**
		 * Builds the bill payment form: provider spinner, a 20-character number field and an
		 * 8-character amount field.
		 */
		private void getBPDialog() {
			
			myDialog = getMyDialog();
			
			TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
			tableRow1.addView(getTextView("Provider "));
			tableRow1.addView(getSpinner(bpProviders,bpProvidersImages));
			
			editText1 = getEditText1();
			editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText1.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 20)});
			TableRow tableRow2 = (TableRow)myDialog.findViewById(R.id.tableRow2);
			tableRow2.addView(getTextView("Number "));
			tableRow2.addView(editText1);
			
			editText2 = getEditText2();
			editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText2.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 8)});
			TableRow tableRow3 = (TableRow)myDialog.findViewById(R.id.tableRow3);
			tableRow3.addView(getTextView("Amount "));
			tableRow3.addView(editText2);
			
			myDialog.show();
			
		}
		
		/**
		 * Builds the search status form: a 20-character number field with a contacts button.
		 */
		private void getSearchRecharge() {
			myDialog = getMyDialog();
			
			TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
			editText1 = getEditText1();
			editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText1.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 20)});
			imgView = getImgView();
			tableRow1.addView(getTextView("Mobile No "));
			tableRow1.addView(editText1);
			tableRow1.addView(imgView);
			imgView.setOnClickListener(new View.OnClickListener() {
				 
	            @Override
	            public void onClick(final View arg0) {
	            	fetchFromContact();            	
	            }
	        });
			
			myDialog.show();
			
		}
		
		/**
		 * Builds the child balance form, whose second row depends on the spinner: a mobile number
		 * with a contacts button, or a 5-character account number.
		 */
		private void getChildBalance() {
			myDialog = getMyDialog();
			
			final TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
			
			tableRow1.addView(getTextView("Select "));
			
			tableRow1.addView(getSpinner(payProviders,payProvidersImages));
			
			final TableRow tableRow2 = (TableRow)myDialog.findViewById(R.id.tableRow2);
			// The spinner reports its first selection once it is laid out, which builds row 2 for
			// the first time; every later change empties the row and creates a new editText1.
			this.commonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view,final int position, final long id) {
            	// Each rebuild replaces editText1, so a number typed before switching is lost.
            	if(position==0){
            		tableRow2.removeAllViews();
            		editText1 = getEditText1();
        			editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
        			editText1.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 10)});
        			imgView = getImgView();
        			tableRow2.addView(getTextView("Mobile No "));
        			tableRow2.addView(editText1);
        			tableRow2.addView(imgView);
        			imgView.setOnClickListener(new View.OnClickListener() {
        				 
        	            @Override
        	            public void onClick(final View v) {
        	            	fetchFromContact();     	
        	            }
        	        });
        			
            	}else if(position==1){
            		tableRow2.removeAllViews();
            		editText1 = getEditText1();
        			editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
        			editText1.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 5)});
        			tableRow2.addView(getTextView("Account No "));
        			tableRow2.addView(editText1);
            	}
            }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
           }
			});
				
				// The form is shown after the listener is set, so the first selection event fills
				// row 2.
				myDialog.show();
			
		}

		/**
		 * Builds the complaint form: one text field for the transaction id.
		 */
		private void getComplaint() {
			myDialog = getMyDialog();
			
			final TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
			editText1 = getEditText1();
			editText1.setInputType(InputType.TYPE_CLASS_TEXT);
			tableRow1.addView(getTextView("Txn ID "));
			tableRow1.addView(editText1);
			
			myDialog.show();
			
		}
		
		
		
		/**
		 * Builds the SMS and chat complaint status form, which asks for a complaint id.
		 */
		private void getComStatusSMS() {
			myDialog = getMyDialog();
			
			final TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
			editText1 = getEditText1();
			editText1.setInputType(InputType.TYPE_CLASS_TEXT);
			tableRow1.addView(getTextView("Complaint Id "));
			tableRow1.addView(editText1);
			
			myDialog.show();
			
		}
		
		/**
		 * Builds the GPRS complaint status form, which asks for a recharge id.
		 */
		private void getComStatusGPRS() {
			myDialog = getMyDialog();
			
			final TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
			editText1 = getEditText1();
			editText1.setInputType(InputType.TYPE_CLASS_TEXT);
			tableRow1.addView(getTextView("Recharge Id "));
			tableRow1.addView(editText1);

			myDialog.show();
			
		}
		/**
		 * Builds the payment transfer and revert form: the same switching identifier row as the
		 * child balance form, plus an 8-character amount field.
		 */
		private void getPaymentDialog() {
			myDialog = getMyDialog();
			
			final TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
			
			tableRow1.addView(getTextView("Select "));
			
			tableRow1.addView(getSpinner(payProviders,payProvidersImages));
			
			final TableRow tableRow2 = (TableRow)myDialog.findViewById(R.id.tableRow2);
			this.commonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view,final int position, final long id) {
            	if(position==0){
            		tableRow2.removeAllViews();
            		editText1 = getEditText1();
        			editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
        			editText1.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 10)});
        			imgView = getImgView();
        			tableRow2.addView(getTextView("Mobile No "));
        			tableRow2.addView(editText1);
        			tableRow2.addView(imgView);
        			imgView.setOnClickListener(new View.OnClickListener() {
        				 
        	            @Override
        	            public void onClick(final View v) {
        	            	fetchFromContact();     	
        	            }
        	        });
        			
            	}else if(position==1){
            		tableRow2.removeAllViews();
            		editText1 = getEditText1();
        			editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
        			editText1.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 5)});
        			tableRow2.addView(getTextView("Account No "));
        			tableRow2.addView(editText1);
            	}
            }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
           }
			});
			
			
			 // The amount field is created after the listener is set but does not depend on it, so
			 // it stays in place when the identifier row is rebuilt.
			 editText2 = getEditText2();
			editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
			 editText2.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 8)});
			 final TableRow tableRow3 = (TableRow)myDialog.findViewById(R.id.tableRow3);
			 tableRow3.addView(getTextView("Amount "));
			 tableRow3.addView(editText2);
			
			myDialog.show();
			
		}
		
		
		/**
		 * Creates the shared form dialog with a title and OK and Cancel buttons; callers add their
		 * rows to the tableRow views of the layout and then show it.
		 */
		private Dialog getMyDialog() {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.mydialog);
			final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = LayoutParams.FILL_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(params);

			final TextView text = (TextView) dialog.findViewById(R.id.textViewtitle);
			// Dealer action codes have fixed titles; any other value is a grid position and uses
			// that position's label.
			if(selectedMenuIndex == 20){
				text.setText("Reset PIN");
			}else if(selectedMenuIndex == 21){
				text.setText("Change PIN");
			}else if(selectedMenuIndex == 22){
				text.setText("Active User");
			}else if(selectedMenuIndex == 23){
				text.setText("Deactive User");
			}else if(selectedMenuIndex == 24){
				text.setText("Check User");
			}else if(selectedMenuIndex == 30){
				text.setText("Child Balance");
			}else if(selectedMenuIndex == 31){
				text.setText("Payment Transfer");
			}else if(selectedMenuIndex == 32){
				text.setText("Payment Revert");
			}else if(selectedMenuIndex == 33){
				text.setText("Create User");
			}
			else{
				text.setText(menuItems[selectedMenuIndex]);
			}

			dialog.setCancelable(false);
			final Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK);
			buttonOK.setTypeface(tf);
			buttonOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// For change PIN, OK stops with an error on the field when the old PIN differs
					// from the stored one, ignoring case, or when the new PIN is empty.
					if(selectedMenuIndex == 21)//change pwd
					{
						final String oldpin=  editText1.getText().toString().trim();
						if(!oldpin.equalsIgnoreCase(AppUtils.RECHARGE_REQUEST_PIN))
						{
							editText1.setError("Please Enter Correct Pin");
							return;
						}
						else{
							if(TextUtils.isEmpty(editText2.getText().toString().trim()))
							{
								editText2.setError("Please Enter Pin");
								return;
							}
						}
					}
					
					
					// The command is read before the form closes, because getCommandString reads
					// and clears the current fields.
					createConfirmDialog(getCommandString());
					// OK and Cancel close whatever myDialog holds, which is this dialog as long as
					// no other form was built after it.
					myDialog.dismiss();
				}
			});

			final Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL);
			buttonCancel.setTypeface(tf);
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					myDialog.dismiss();

				}
			});
			return dialog;
			
		}

		/**
		 * Creates a single-line field for the first input and stores it in editText1 as well as
		 * returning it.
		 */
		private EditText getEditText1() {
			editText1 = new EditText(this);
			editText1.setMaxLines(1);
			editText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			editText1.setTypeface(tf);
			return editText1;
		}
		/**
		 * Creates the second input field and stores it in editText2, the field getCommandString
		 * reads as value2.
		 */
		private EditText getEditText2() {
			editText2 = new EditText(this);
			editText2.setMaxLines(1);
			editText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			editText2.setTypeface(tf);
			return editText2;
		}
		/**
		 * Creates a black 16sp label in the app font for a form row.
		 */
		private TextView getTextView(final String label) {
			final TextView textView = new TextView(this);
			textView.setText(label);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setTextColor(Color.BLACK);
			textView.setTypeface(tf);
			return textView;
						
		}
		
		/**
		 * Creates the contacts icon and stores it in imgView; callers add the click listener.
		 */
		private ImageView getImgView(){
			imgView=new ImageView(this);
			imgView.setImageResource(R.drawable.phbook);
			return imgView;
		}
		
		/**
		 * Creates a spinner over the given labels and images and makes it the commonSpinner that
		 * getCommandString reads.
		 */
		private Spinner getSpinner(final String[] values,final Integer arrayimages[]){
			commonSpinner=new Spinner(this);
			final CustomAdapter adapter = new CustomAdapter(this, R.layout.spinner, values, arrayimages);
			commonSpinner.setAdapter(adapter);
			return commonSpinner;
		}
		
		/**
		 * Returns a new array without the items equal to deleteMe, keeping the order of the rest;
		 * deleteMe must not be null because equals is called on it, and null items are kept.
		 */
		public static String[] removeElements(final String[] input, final String deleteMe) {
		    final List<String> result = new LinkedList<String>();  
		    for (final String item : input) {
		        if(!deleteMe.equals(item)) {
		            result.add(item);
		        }
		    }
		    return result.toArray(new String[result.size()]);
		}

		/**
		 * Shows a progress dialog and starts a worker thread that waits briefly, makes the HTTP
		 * call in GPRS mode, and hands the result to a handler that sends the SMS, shows the reply
		 * or sends the chat message for the current mode.
		 */
		private void doRequest(final String mobileNumber, final String message) throws Exception {
			Log.i("doRequest", "mobile number :: "+mobileNumber);
			// The progress dialog is dismissed by the handler in each mode branch.
			final ProgressDialog progressDialog = ProgressDialog.show(this, "Sending Request!!!", "Please Wait...");
			new Thread() {
				@Override
				public void run() {
					// short delay so the progress dialog is shown before the request is handled
					int wait = 0;
					// Three sleeps of 100 ms give a 300 ms wait; an interrupt ends the wait early.
					while (wait < 300) {
						try {
							sleep(100);
							wait += 100;
						} catch (final InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
					android.os.Message response=android.os.Message.obtain();
					// The handler only acts on code 2.
					response.what=2;
					String responseText= "done";
					// a GPRS request is sent here, off the UI thread; the handler shows its answer
					if(PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this).getInt("modeselection", 1) == 2){
						// The request URL is the AppUtils gateway URL plus a query with the
						// gateway number, the URL-encoded command and a fixed source value.
						final String URL = AppUtils.gatewayUrl();
						String parameter = "Mob=<mobile_number>&message=<message>&source=GPRSAPP";
						// The command is URL-encoded so spaces and separators in it survive the
						// query string.
						parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
						parameter = parameter.replaceAll("<mobile_number>", mobileNumber);
						try{
						responseText =  CustomHttpClient.executeHttpGet(URL+parameter);
						}catch(final Exception e){
							e.printStackTrace();
							// A failed HTTP call becomes this text, which the handler shows like
							// any other reply.
							responseText = "Error in sending request.";
						}
					}
					// In SMS and chat mode the text stays "done" and is not used, since those
					// modes send from the handler instead.
					final Bundle b=new Bundle();
					b.putString("text", responseText);
					response.setData(b);
					
					responseHandler.sendMessage(response);
			    	
				}
				 // created on the calling (UI) thread, so answers are shown there
				 private Handler responseHandler =new Handler()
					{
						@Override
						public void handleMessage(final android.os.Message responseMessage){
							// Runs on the thread that called doRequest, so sending the SMS,
							// showing dialogs and sending the chat packet all happen on the UI
							// thread; the mode is read again here.
							super.handleMessage(responseMessage);
							final int what =responseMessage.what;
							switch(what)
							{
							
							case 2:
							{
								final  SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
								final int mode = sharedPrefs.getInt("modeselection", 1);
								if(mode == 1){
									Log.i("doRequest", "Mode :: SMS");
									Log.i("doRequest", "MobileNo :: "+mobileNumber);
									// SMS mode sends the command as one text message to the
									// gateway number.
									sendSMS(mobileNumber, message);
									progressDialog.dismiss();
								} else if(mode == 2){
									Log.i("doRequest", "Mode :: GPRS");
												Log.i("HTTP",AppUtils.RECHARGE_REQUEST_MOBILENO);
												String res=responseMessage.getData().getString("text");
												System.out.println("res="+res);
												 // Last-transaction replies separate records with
												 // "||" and fields with "*", for example
												 // "A*B*C*D*E||F*G*H*I*J||end" gives two numbered
												 // records with five labelled lines each.
												 if(selectedMenuIndex == 6 && mode == 2){
													 StringBuilder sb = new StringBuilder();
													 System.out.println("res="+res);
													 String separator = "#";
													 res = res.replace("||", separator);
													 System.out.println("res="+res);
													 if(res!=null && res.indexOf("#")>=0){
														 String[] trnxArr = res.split("#");
														 System.out.println("trnxArr.length="+trnxArr.length);
														  // The loop stops before the last piece of the split,
														  // so the text after the final separator is not shown
														  // as a record.
														  for(int i=0;i<trnxArr.length-1;i++){
															  sb.append("\n( "+(i+1)+" )\n");
															   String commaSeparator = ",";
																	trnxArr[i] = trnxArr[i].replace("*", commaSeparator);
															   System.out.println("trnxArr[i]="+trnxArr[i]);
															   String [] txnItemsArr = trnxArr[i].split("\\,");
															   System.out.println("txnItemsArr.length="+txnItemsArr.length);
															   sb.append(""+txnItemsArr[0]);
															   sb.append("\nMobile No : "+txnItemsArr[1]);
															   sb.append("\nOperator : "+txnItemsArr[2]);
															   sb.append("\nAmount : "+txnItemsArr[3]);
															   sb.append("\nTransaction ID : "+txnItemsArr[4]);
															   if(i+1<trnxArr.length){
																   sb.append("\n---------------------------");
															   }
														  }
														  
														  res = sb.toString();
													 }
													 
												 }
												 
												 // Credit and debit list replies separate records
												 // with "</br>" and fields with commas; seven fields
												 // fill every line, six fields leave the remark
												 // empty, and any other count is shown as raw text.
												 if((selectedMenuIndex == 11 || selectedMenuIndex==12) && mode == 2){
													 final StringBuilder sb = new StringBuilder();
													 if(res!=null && res.indexOf("</br>")>=0){
														 String[] trnxArr = res.split("</br>");
														 for(int i=0;i<trnxArr.length-1;i++){
															 sb.append("\n( "+(i+1)+" )\n");
															 String [] txnItemsArr = trnxArr[i].split("\\,");
															   int l = txnItemsArr.length;
															   if(l==7){//crdr transaction
															   sb.append("Amount : "+txnItemsArr[0]);
															   sb.append("\nCurrent Amt : "+txnItemsArr[1]);
															   sb.append("\nTrans.Type : "+txnItemsArr[2]);
															   sb.append("\nUserName : "+txnItemsArr[3]);
															   sb.append("\nPaymentType : "+txnItemsArr[4]);
															   sb.append("\nDate-time : "+txnItemsArr[5]);
															   sb.append("\nRemark : "+txnItemsArr[6]);
															   }else if(l>5){
																	   sb.append("Amount : "+txnItemsArr[0]);
																	   sb.append("\nCurrent Amt : "+txnItemsArr[1]);
																	   sb.append("\nTrans.Type : "+txnItemsArr[2]);
																	   sb.append("\nUserName : "+txnItemsArr[3]);
																	   sb.append("\nPaymentType : "+txnItemsArr[4]);
																	   sb.append("\nDate-time : "+txnItemsArr[5]);
																	   sb.append("\nRemark : ");
															   }else{
																	   sb.append(trnxArr[i]);
															   }
																   
															   if(i+1<trnxArr.length){
																   sb.append("\n---------------------------");
															   }
														  }
														  
														  res = sb.toString();
													 }
												 
												 
												 }
												 
												 // store the new PIN returned by a successful PIN change
												 if(selectedMenuIndex == 21 && mode == 2){
													 // For example, "New PIN of MobileNo 9000000000 is
													 // 4321" is cut from the first "is" to "is 4321", and
													 // removing every "is", "i" and "s" leaves "4321",
													 // which is saved to preferences and used for later
													 // commands.
													 if(res!=null && !res.equalsIgnoreCase("") &&res.contains("New PIN of MobileNo"))
													 {
														 String newpin = res.substring(res.indexOf("is"), res.length()).trim();
														 newpin=newpin.replace("is", "").replace("i", "").replace("s", "").trim();
														 // A result of one character or less is not saved.
														 if(newpin!=null && newpin.length()>1)
														 {
												             final SharedPreferences.Editor editor = sharedPrefs.edit();
												             editor.putString("pin",newpin);
												             editor.commit();
												             AppUtils.RECHARGE_REQUEST_PIN = newpin;
														 }
														 
											         }
												 }
												 String divider = "\n------------------------\n";
												 // Any "</br>" left in the reply becomes a dashed
												 // divider line before the reply is shown.
												 res = res.replace("</br>", divider);
												 getInfoDialog(res);
												progressDialog.dismiss();
								} else if (mode == 3) {
									
									String recusnm = sharedPrefs.getString("gtalkrecipient", "gateway@mail.example");
									// Chat mode needs a saved recipient longer than 11 characters,
									// a stricter check than getDialog's 10.
									if(recusnm.length()>11)
									{
										if (connection!=null) {
										Log.i("XMPPClient", "Sending text to [" + recusnm + "]");
										final Message msg = new Message(recusnm, Message.Type.chat);
										msg.setBody(message);
										try {
											// A failed send shows a dialog asking the user to
											// check the chat settings.
											connection.sendPacket(msg);
										} catch(final Exception e) {
											e.printStackTrace();
											getInfoDialog("Please check valid Recipient UserId.\nOr\nPlease check valid UserId and Password in GTalk Setting");
										}
										} else {
											getInfoDialog("You are not Login GTALK.");
										}
									}
									else
									{
										getInfoDialog("Please enter valid Recipient UserId.");
										
									}
									// The progress dialog closes in all three chat outcomes.
									progressDialog.dismiss();
								}
								
										break;
							}
							default:
								break;
							}}
					};
					
			}.start();
		}
		
		/**
		 * Sends the command as a single SMS with no sent or delivery callbacks, so a failed send
		 * is not reported here.
		 */
		private void sendSMS(final String mobileNumber, final String message) {
			Log.i("SMS", "mobileNumber>"+mobileNumber);
			final SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(mobileNumber, null,message , null, null);
		}

		/**
		 * Opens a searchable list of every phone contact; tapping an entry puts its number,
		 * reduced to digits and at most the last 10, into editText1 and closes the list.
		 */
		public  String fetchFromContact()
		{
			final  Dialog viewDialog = new Dialog(this);
			viewDialog.getWindow().setFlags((WindowManager.LayoutParams.FLAG_DIM_BEHIND), (WindowManager.LayoutParams.FLAG_DIM_BEHIND));
		    viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    final View dialogView = inflater.inflate(R.layout.contactsearch, null);
		    viewDialog.setContentView(dialogView); 
			final WindowManager.LayoutParams params = viewDialog.getWindow().getAttributes();
			params.width = LayoutParams.FILL_PARENT;
			params.height = LayoutParams.FILL_PARENT;
			viewDialog.getWindow().setAttributes(params);
			viewDialog.show();
		    
		    final ListView listView = (ListView)dialogView.findViewById(R.id.ListView01);
			list.clear();
			nameList.clear();
			// One row is read per phone number, so a contact with two numbers appears twice.
			final Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
			while (cursor.moveToNext()) 
			{
				final String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
				final String number =  cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
				final ContactBean contact = new ContactBean();
				contact.setName(name);
				contact.setPhoneNo(number);
				list.add(contact);
				nameList.add(name + "\n" +number);
				
			}
			cursor.close();
			if (nameList != null) 
			{
				// Sorting orders the "name\nnumber" rows by name, then number.
				if(nameList.size() != 0)
					Collections.sort(nameList);
			}
		    adapter = new ArrayAdapter<String>(this, R.layout.contactrow, nameList);
	        listView.setAdapter(adapter);
	        listView.setTextFilterEnabled(true);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view,final int position, final long id) {
					// row text is "name\nnumber"; keep the number part
					cnumber = ((TextView) view).getText().toString();
					// For example, the row "Ann\n+12 345 678 9012" becomes "\n+12 345 678 9012",
					// then the digits "123456789012", then the last 10 digits "3456789012".
					cnumber = cnumber.substring(cnumber.indexOf("\n")) ;
			        fetchednumber = cnumber;
			        fetchednumber = fetchednumber.trim();
					fetchednumber = removeNonDigits(fetchednumber);
					viewDialog.dismiss();
				
				if (fetchednumber.length() > 10) {
					fetchednumber = fetchednumber.substring(fetchednumber.length() - 10);
				}
				// The number is written into whatever field editText1 holds now, which is the
				// number field of the open form.
				editText1.setText(fetchednumber, TextView.BufferType.EDITABLE);
				fetchednumber = "";
				}});
			
	        final EditText inputSearch = (EditText)dialogView.findViewById(R.id.EditText01);
	        inputSearch.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
					
					// The adapter filters the rows by the typed search text on each change.
					adapter.getFilter().filter(s);
					
				}
				
				@Override
				public void beforeTextChanged(final CharSequence s, final int start, final int count,
						final int after) {
					
					
				}
				
				@Override
				public void afterTextChanged(final Editable s) {
					
					
				}
			});
			// Returns cnumber as it is when the dialog opens, before any row is tapped; the picked
			// number reaches the form only through editText1.
			return cnumber;
		}
		
		/**
		 * Keeps only the digits, so "+12 (345)" becomes "12345".
		 */
		public String removeNonDigits(final String s) 
		{ 
		     return s.replaceAll("[^\\d]", "" );
		}

		

		/**
		 * Closes the chat connection with the activity so the session does not outlive the screen.
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			if((connection != null) && (connection.isConnected()))
			{
				connection.disconnect();
			}
		}

		/**
		 * In modes other than SMS, fetches a news line from the gateway on a worker thread and
		 * shows it as an endless marquee; in SMS mode the news line is hidden.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			final  SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			final int mode = sharedPrefs.getInt("modeselection", 1);
			String userName = sharedPrefs.getString("username", "");
			if(mode!=1)
			{
				textViewnews.setVisibility(View.VISIBLE);
				// A marquee scrolls only while its view is selected, so the view is selected here
				// and set to one line.
				textViewnews.setSelected(true);
				textViewnews.setSingleLine(true);
				textViewnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				// A repeat limit of -1 makes the marquee scroll forever.
				textViewnews.setMarqueeRepeatLimit(-1);
				textViewnews.setHorizontallyScrolling(true);
				textViewnews.setFocusableInTouchMode(true);
				textViewnews.setText("");
		        String message = "news";
				final String URL = AppUtils.gatewayUrl();
				String parameter = "Mob=<mobile_number>&message=<message>&source=GPRSAPP";
				// The news request uses the stored user name in place of the gateway number and
				// sends the fixed command "news".
				parameter = parameter.replaceAll("<message>", URLEncoder.encode(message)).replaceAll("<mobile_number>", userName);
				System.out.println("news url = "+URL+parameter);
				final String newsUrl = URL+parameter;
				// the news is fetched off the UI thread and shown when it comes
				new Thread() {
					@Override
					public void run() {
						String res="";
						try{
						res =  CustomHttpClient.executeHttpGet(newsUrl);
						final String news = res;
						runOnUiThread(new Runnable() {
							public void run() {
								// The text is repeated four times, spaced out, so the marquee has
								// enough text to scroll.
								textViewnews.setText(news+"                   "+news+"                   "+news+"                   "+news);
							}
						});
						}catch(final Exception e){
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									// A failed fetch hides the news line instead of leaving it
									// empty.
									textViewnews.setVisibility(View.GONE);
								}
							});
						}
						System.out.println("news=="+res);
					}
				}.start();
			}
			else
			{
				textViewnews.setVisibility(View.GONE);
			}
		}

}
