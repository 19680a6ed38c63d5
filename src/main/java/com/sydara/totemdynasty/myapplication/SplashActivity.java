/*
 * Shows an animated startup screen, loads the shared application data, then waits on a worker
 * thread for Bluetooth before opening registration, login or the main screen. When loading
 * succeeds, onCreate starts the refresh service, may start an automatic backup, decides whether a
 * daily backup is due and starts splashTread. That thread's finally block either runs
 * ExportDataBaseTask, which routes when it finishes, or routes at once through
 * checkFinancialYearSetting. When loading fails, the database is exported to external storage and
 * mailed, and a long press on the icon opens a password-guarded import that overwrites the app
 * database file. Flags such as btEnabled, btSuccess and needDailyDatabaseBackup are set in
 * onCreate or the thread and read in the thread's finally block.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Services.RefreshService;
import com.sydara.totemdynasty.Tasks.Asy_Auto_Backup_Database;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.Util.Util;
import com.sydara.totemdynasty.afiledialog.FileChooserDialog;
import com.sydara.totemdynasty.exception.BluetoothNotAcceptException;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

public class SplashActivity extends Activity {
	BluetoothAdapter bluetoothDefaultAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Stays true unless onCreate finds Bluetooth off and turns it on itself.
	 */
	boolean preBtEnabled=true;
	boolean btEnabled=false;
	boolean btSuccess=true;
	/**
	 * Upper bound in milliseconds for the Bluetooth wait; the thread raises it by 1500 on each
	 * retry, so it is a field rather than a constant.
	 */
	private int SPLASH_DISPLAY_LENGHT = 2000;
	ImageView imageViewSlang;
	TextView dateTV;
	Data data;
	Button backupButton;
	Context ctx=this;
	String lastDatabaseUpdateString="";
	/**
	 * Holds the last backup date formatted with StrProcess.sdfDate once onCreate has read it.
	 */
	int databaseBackupStatus=0;
	private FileChooserDialog dialogImportDataBase ;

	/**
	 * Set in onCreate when at least one whole day has passed since the last backup; the thread
	 * then backs up before routing.
	 */
	boolean needDailyDatabaseBackup=false;
	boolean successLoading =true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature has to come before setContentView, or Android rejects it once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		data = ((Data)getApplication());
		ImageView imageViewIcon = (ImageView) findViewById(R.id.imageViewIcon);
		TextView version = (TextView) findViewById(R.id.version_code);
		imageViewSlang  =(ImageView) findViewById(R.id.imageViewSlang);
		dateTV = (TextView) findViewById(R.id.date);
		version.setText(" Version"+getString(R.string.version_name));
		dateTV.setText(R.string.version_date);
		Animation showUp = AnimationUtils.loadAnimation(ctx,R.anim.fade_and_zoom_2sec);
		imageViewIcon.startAnimation(showUp);
		Animation downShow =AnimationUtils.loadAnimation(ctx,R.anim.down_and_show);
		version.startAnimation(downShow);
		dateTV.startAnimation(AnimationUtils.loadAnimation(ctx,R.anim.down_and_show));
		Animation slangIn =AnimationUtils.loadAnimation(ctx,R.anim.slide_left_in);
		imageViewSlang.startAnimation(slangIn);
		backupButton = (Button)findViewById(R.id.bt_backupdatabase);
		backupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Interrupting the wait makes its sleep throw, so the thread jumps to its finally
				// block and goes on to routing while this backup runs.
				if(splashTread!=null && splashTread.isAlive()){
					splashTread.interrupt();
				}

				new ExportDataBaseTask_JustBackup(getApplicationContext()).execute();
			}
		});
		// A BluetoothNotAcceptException is only logged and leaves successLoading true, so startup
		// continues; any other exception switches the screen to the error path below.
		try {
			data.initialData(this);
		} catch (BluetoothNotAcceptException e1) {
			e1.printStackTrace();
		}catch(Exception e){
			successLoading =false;
			e.printStackTrace();
		}
		if(successLoading){
			startService(new Intent(this,RefreshService.class));
			SystemDAO systemdao=new SystemDAO(ctx);
			boolean enableAutoBackup=systemdao.getEnableAutoBackup();


			// An automatic backup runs only when it is enabled and the database is flagged as
			// changed.
			if(enableAutoBackup && systemdao.getDatabaseChanged()){
				new Asy_Auto_Backup_Database(getApplicationContext(),data).execute();
			}
			Date date =systemdao.getLastBackup();

			lastDatabaseUpdateString=StrProcess.sdfDate.format(date);

			Calendar nowCalender=Calendar.getInstance();
			Calendar updateDated=Calendar.getInstance();
			updateDated.setTime(date);

			// The difference is in milliseconds and is floored to whole days below. For example,
			// 30 hours gives 1.25, cast to 1, so a daily backup is due; 23 hours gives 0, so none
			// is due.
			double intervalDays=nowCalender.getTimeInMillis()-updateDated.getTimeInMillis();
			if(data.getDailyBackup() && ((int)(intervalDays/(1000 * 60 * 60 *24)))>0){
				needDailyDatabaseBackup=true;
			}
			// Bluetooth is switched on here because the thread waits for STATE_ON and needs the
			// adapter address.
			if(!bluetoothDefaultAdapter.isEnabled()){
				preBtEnabled=false;
				bluetoothDefaultAdapter.enable();

			}
			// The thread is only started on the success path; on the error path the screen stays
			// until the user acts.
			splashTread.start();

		}else{

			TDToastView.makeText(this," * Data format Error. Please contact \nsupport@posvendor.example\n for further assistant."
					,Toast.LENGTH_LONG).show();

			TDToastView.makeText(this," * Database Backup Started..."
					,Toast.LENGTH_LONG).show();
			new ExportDataBaseTask_JustBackup(this).execute();
			version.setText("Database Error Found\n"+version.getText().toString());
			version.setTextColor(Color.RED);
			// The import dialog can only be reached from the error path, by long-pressing the
			// icon.
			imageViewIcon.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					loadDatabase();

					return false;
				}
			});

		}


	}
	AsyncTask splashTask = new AsyncTask(){

		@Override
		protected Object doInBackground(Object... object1) {
			return null;
		}

	};
	Thread splashTread = new Thread() {
		@Override
		public void run() {
			// Gives this worker thread a message queue so the dialog and tasks created here can be
			// built off the main thread; Looper.loop at the end keeps that queue running.
			Looper.prepare();
			try {
				int waited = 500;
				sleep(500);
				// The loop keeps going until Bluetooth has been seen and the limit has passed, so
				// the splash lasts at least about two seconds even when Bluetooth is already on.
				while(!btEnabled || (waited < SPLASH_DISPLAY_LENGHT)) {
					boolean bluetoothEnable=false;
					try{
						bluetoothDefaultAdapter = BluetoothAdapter.getDefaultAdapter();
						if(bluetoothDefaultAdapter.getState()==BluetoothAdapter.STATE_ON){
							bluetoothEnable=true;
						}
					}catch(Exception e){
						bluetoothDefaultAdapter = BluetoothAdapter.getDefaultAdapter();
						bluetoothEnable=false;
					}
					if(!btEnabled && bluetoothDefaultAdapter!=null &&bluetoothEnable){
						// With the standard colon-separated address "00:11:22:33:44:55", the two
						// substrings are "44" and "55", so the stored string is "4455".
						String bluetoothStr = BluetoothAdapter.getDefaultAdapter().getAddress();
						if(bluetoothStr!=null){
							btEnabled=true;
							String str1 = bluetoothStr.substring(12,14);
							String str2 = bluetoothStr.substring(15,17);
							bluetoothStr=str1+str2;
							((Data)getApplication()).setBlueToothString(bluetoothStr);

						}
					}
					sleep(100);
					waited += 100;

					// With the limit starting at 2000, retries happen as waited passes 2000, 3500,
					// 5000, 6500 and 8000. At 9600 the limit of 9500 is above 9000, so the error
					// dialog appears after about 9.6 seconds and five adapter restarts.
					if((waited > SPLASH_DISPLAY_LENGHT) && !btEnabled){
						if(SPLASH_DISPLAY_LENGHT>9000){
							// Clearing btSuccess stops the finally block from routing, so the only
							// way on is the dialog, which finishes the activity.
							btSuccess=false;
							AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
							builder.setMessage(" Please exit and restart your Bluetooth service !");

							builder.setCancelable(false);
							builder.setTitle("System Bluetooth Error").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {	
									dialog.dismiss();
									SplashActivity.this.finish();

								}
							});
							builder.create().show();


							break;
						}else{
							// Give the adapter more time and restart it
							SPLASH_DISPLAY_LENGHT+=1500;
							// Turning the adapter off and back on restarts it before the next
							// round of polling.
							bluetoothDefaultAdapter.disable();
							bluetoothDefaultAdapter.enable();
						}

					}



				}
			} catch(Exception e) {
				e.printStackTrace();
			}finally{
				// The finally block also runs after an interrupt or exception, so routing still
				// happens unless the Bluetooth error dialog was shown.
				if(btSuccess){
					if(needDailyDatabaseBackup ){
						new ExportDataBaseTask(SplashActivity.this).execute();
					}else{
						checkFinancialYearSetting();
					}
				}

			}
			Looper.loop();

		}
	};

	private void checkFinancialYearSetting(){
		// Registration is opened when the stored string is empty, is the literal text "null", or
		// fails verification; otherwise login or the main screen is chosen by the user-control
		// setting.
		if(((Data)getApplication()).getParseStr().isEmpty()||((Data)getApplication()).getParseStr().equals("null")||(!((Data)getApplication()).verification())){
			startActivity(new Intent(this, MainRegisterition.class));
			finish();

		}else{
			if((((Data)getApplication()).getEnableUserControl())){
				startActivity(new Intent(this, LoginActivity.class));
			}else{
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();
			finish();

		}
	}
	public void loadDatabase(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Warning");
		builder.setCancelable(false);
		builder.setMessage("This operation will replace all data in the system. The original data will NOT existed anymore. You can NEVER un-do this process once executed. Please key in master password to confirm  !");
		// Use an EditText view to get user input.
		final EditText input = new EditText(this);	
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		input.setPadding(5, 5, 5, 5);
		input.setTextSize(20);
		input.setGravity(Gravity.CENTER);
		input.setBackgroundResource(R.drawable.cornerborder_lightgree);
		builder.setView(input);

		builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The typed text must equal this fixed string exactly; any other input shows the
				// failure dialog and imports nothing.
				if(input.getText().toString().equals("123456")){
					TDToastView.makeText(ctx, "Starting to import database . Please wait... ",Toast.LENGTH_LONG).show();
					dialogImportDataBase = new FileChooserDialog(SplashActivity.this);
					dialogImportDataBase.loadFolder(Environment.getExternalStorageDirectory().getAbsolutePath());
					// The filter is a regular expression, so it matches any name ending in "db",
					// such as "backup.db", and also a name like "mydb".
					dialogImportDataBase.setFilter(".*db");
					dialogImportDataBase.setShowConfirmation(true, false);
					dialogImportDataBase.setTitle("Select Database File...");
					dialogImportDataBase.addListener( new FileChooserDialog.OnFileSelectedListener() {
						// Listener for when a file is selected.

						public void onFileSelected(Dialog source, File file) {

							source.hide();
							TDToastView.makeText(source.getContext(), "File selected: " + file.getName(), Toast.LENGTH_LONG).show();
							dialogImportDataBase.dismiss();
							// The chooser is dismissed before the import starts, so the import
							// task's result dialogs are built on the activity itself.
							new ImportDataBaseTask().execute(file);
						}

						// This overload handles files created through the chooser; it only reports
						// the name and imports nothing.
						public void onFileSelected(Dialog source, File folder,
								String name) {
							source.hide();
							TDToastView.makeText(source.getContext(), "File created: " + folder.getName() + "/" + name, Toast.LENGTH_LONG).show();
						}
					});

					dialogImportDataBase.show();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
					builder.setMessage("Wrong Password. Data Base Importing Operation Failed");
					builder.setTitle("Failed");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {	
							dialog.dismiss();
						}
					});
					builder.setCancelable(false);
					builder.create().show();

				}


			}});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		builder.show();
	}
	private class ExportDataBaseTask extends AsyncTask<String, Void, Boolean> {

		private Context mContext;
		public ExportDataBaseTask(Context context) {

			mContext = context;
		}

		/**
		 * Writes a timestamped copy into the directory given by getDbPath; a failure is only
		 * logged.
		 */
		protected Boolean doInBackground(final String... args) {
			try {
				Util.ExportDatabase(ctx,((Data)getApplication()).getDbPath(),"db_backup_"+StrProcess.databaseFileOutputFormat.format(Calendar.getInstance().getTime())+".db");

				return true;
			} catch (IOException e) {
				e.printStackTrace();

			}
			return false;
		}

		/**
		 * Routing goes ahead whether or not the backup succeeded.
		 */
		protected void onPostExecute(final Boolean success) {
			checkFinancialYearSetting();


		}

	}
	private class ExportDataBaseTask_JustBackup extends AsyncTask<String, Void, Boolean> {

		private Context mContext;
		String outFileName;
		public ExportDataBaseTask_JustBackup(Context context) {

			mContext = context;
		}

		protected Boolean doInBackground(final String... args) {
			try {
				// Writes an "Error_" prefixed copy under SydaRa/DataBaseBackup on external
				// storage, and keeps the path that Util.ExportDatabase returns for the email
				// attachment.
				outFileName=Util.ExportDatabase(ctx,Environment.getExternalStorageDirectory().getAbsolutePath() + "/SydaRa/DataBaseBackup","Error_db_backup_"+StrProcess.databaseFileOutputFormat.format(Calendar.getInstance().getTime())+".db");

			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		protected void onPostExecute(final Boolean success) {
			TDToastView.makeText(mContext,success ? "Database Backup Complete..." : "Database Backup Failed...",Toast.LENGTH_LONG).show();
			// The backup file is only mailed when the export returned true; on failure a toast is
			// all the user sees.
			if(success) ExportUtil.email(mContext, new String[]{"support@posvendor.example"}, "Database file Error detected:", outFileName, "");		}

	}



	private class ImportDataBaseTask extends AsyncTask<File, Integer, String>{


		/**
		 * Stays -1 on success and becomes 0 on a file or I/O error; onPostExecute shows its dialog
		 * from this value.
		 */
		int status=-1;
		protected String doInBackground(File...files) {

			// The license values and password are read before the copy, because the copy replaces
			// the whole database file.
			SystemDAO  systemdao =new SystemDAO(ctx);
			String systeminfo[]=systemdao.getSystemInfo3();
			String currentPassword =systemdao.getPassword();
			systemdao.close();
			InputStream myInput = null;
			OutputStream myOutput = null;
			try
			{
				myInput = new FileInputStream(files[0]);

				// Path to the app database

				String outFileName = getDatabasePath("POSDB").getAbsolutePath();
				Log.d("Setting", "outFileName:"+outFileName);
				// Open the database file as the output stream
				myOutput = new FileOutputStream(outFileName);

				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// bytes just read, up to 1024.
				while ((length = myInput.read(buffer))>0){
					myOutput.write(buffer, 0, length);
				}

				// Close the streams
				myOutput.flush();
				myOutput.close();
				myInput.close();


				// Writes the saved license ID, key and password back into the imported database,
				// so it keeps this installation's values rather than those in the file.
				systemdao = new SystemDAO(ctx);
				systemdao.updateLicenseIDandKey(systeminfo[0], systeminfo[1], currentPassword);
				systemdao.close();

				((Data)getApplication()).initialDataWithoutVerification(SplashActivity.this);


			}
			catch
			(FileNotFoundException f)
			{
				Log.d("Setting", "FileNotFoundException exception caught");
				status=0;
				f.printStackTrace();

			}
			catch(IOException i)
			{
				Log.d("Setting", "IOException exception caught");
				status=0;
				i.printStackTrace();
			} catch (BluetoothNotAcceptException e) {
				e.printStackTrace();
			} finally {
				// Closing again here covers streams left open when an exception skipped the closes
				// inside the try.
				try { if(myOutput!=null) myOutput.close(); } catch(IOException ignored) {}
				try { if(myInput!=null) myInput.close(); } catch(IOException ignored) {}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Success only says a restart is needed; the data already reloaded in doInBackground
			// came from initialDataWithoutVerification.
			if(status==-1){
				TDToastView.makeText(ctx,R.string.database_import_success, Toast.LENGTH_LONG).show();
				AlertDialog.Builder builderConfirm =new AlertDialog.Builder(SplashActivity.this);
				builderConfirm.setMessage(R.string.database_success_restart);
				builderConfirm.setTitle(R.string.database_recovery_success);
				builderConfirm.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog1, int which) {
						dialog1.dismiss();
					}
				});
				builderConfirm.setCancelable(false);
				builderConfirm.create().show();

			}else if(status==0){
				AlertDialog.Builder builderAuthorise =new AlertDialog.Builder(SplashActivity.this);
				builderAuthorise.setMessage(R.string.database_import_error);
				builderAuthorise.setTitle(R.string.file_error);
				builderAuthorise.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog2, int which) {
						dialog2.dismiss();
					}
				});
				builderAuthorise.setCancelable(false);
				builderAuthorise.create().show();
			}

		}

	}
}
