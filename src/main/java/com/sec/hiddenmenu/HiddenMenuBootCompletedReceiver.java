/*
 * On boot completion, for one group of carrier sales codes, makes sure the hidden-menu flag file
 * /efs/carrier/HiddenMenu exists and holds ON or OFF, and sets it to OFF when it does not.
 * Creating and rewriting the file is handed to HiddenMenuCarrierSupport. For a second group of
 * codes, if the recovery config file exists, it starts the RTN_Reset activity and then deletes
 * that file. The sales code and model are read once per process, while the device name and the
 * carrier flags are set up for each receiver instance.
 */
package com.sec.hiddenmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class HiddenMenuBootCompletedReceiver extends BroadcastReceiver {
    
    /**
     * Trimmed and uppercased. It falls back to "NONE" when the property is unset, and "NONE"
     * matches none of the carrier codes tested in onReceive.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code",
            "NONE").trim().toUpperCase();
    private static final String model = SystemProperties.get("ro.product.model",
            "NONE").trim().toUpperCase();
    private Context mContext;
    private String ODIN_RTN_PATH = "/efs/recovery/rtn_config";
    private final String HIDDEN_MENU_ON="ON";
    private final String HIDDEN_MENU_OFF="OFF";
    private String HIDDENMENU_ENABLE_PATH="/efs/carrier/HiddenMenu";
    private String device = SystemProperties.get("ro.product.device","Unknown").trim();  
    /**
     * True when the device name ends in "WW", ignoring case; for example "abcww" gives "ww" and so
     * true. Names shorter than two characters give false before substring can run.
     */
    private boolean isACGOperator =  device.length() >= 2 ?
            "WW".equalsIgnoreCase(device.substring(device.length() - 2,device.length()))
            : false;
    /**
     * Counts as ACG either through the device-name suffix or through the ACG sales code.
     */
    private boolean isACG = isACGOperator ? true : "ACG".equalsIgnoreCase(mSalesCode);
    
    /**
     * An LRA sales code counts unless the model is SCH-I545L. The model was uppercased at load
     * time.
     */
    private boolean isLRA = "LRA".equalsIgnoreCase(mSalesCode) ?
            !"SCH-I545L".equalsIgnoreCase(model) : false;
    
    
    /**
     * Returns the trimmed first line, or null if the file is missing, empty or unreadable. Errors
     * are logged, not thrown, and the reader is closed in finally.
     */
    public static String read(String path) {
        BufferedReader reader = null;
        String value = null;
        Log.i("HiddenMenuBootCompletedReceiver", "read file path = "+path);
        try {   
            reader = new BufferedReader(new FileReader(path));             
             if(reader != null){
                 String line = reader.readLine();
                 if (line != null) {
                 value = line.trim();
                 }
             }
          } catch (FileNotFoundException e) {
              Log.i("HiddenMenuBootCompletedReceiver","Exception in reading file" +e.getMessage());
          } catch (IOException e) {
              e.printStackTrace();
               Log.i("HiddenMenuBootCompletedReceiver","Exception in reading file" +e.getMessage());
          } finally{
              if(reader!= null)
                  try{
                      reader.close();
                   } 
                  catch(IOException e){
                      e.printStackTrace();
                      Log.i("HiddenMenuBootCompletedReceiver","Exception in closing file" +e.getMessage());
                     }
             }
        
        Log.i("HiddenMenuBootCompletedReceiver","value  "+value);
     
      return value;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	
       Log.i("HiddenMenuBootCompletedReceiver","intent "+intent);
         mContext =context;
        // Any action other than boot completed is ignored.
        if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)){
           Log.i("HiddenMenuBootCompletedReceiver","ACtion boot completed received ");
           
           if("VZW".equalsIgnoreCase(mSalesCode)||isACG || isLRA ||"CSP".equalsIgnoreCase(mSalesCode)||"USC".equalsIgnoreCase(mSalesCode)||"CRI".equalsIgnoreCase(mSalesCode) || "MTR".equalsIgnoreCase(mSalesCode) || "XAR".equalsIgnoreCase(mSalesCode)){
          // A missing file is created as OFF, and its /efs/carrier directory is created too if
          // needed.
          if(! (new File(HIDDENMENU_ENABLE_PATH)).exists()){
        	  Log.i("HiddenMenuBootCompletedReceiver","/efs/carrier/HiddenMenu does not exists creating Now  ");
        	  HiddenMenuCarrierSupport obj = new HiddenMenuCarrierSupport();
        	  obj.createCarrierDirAndHiddenMenuFile(HIDDEN_MENU_OFF);
          }else{
        	  Log.i("HiddenMenuBootCompletedReceiver","AT CMD : /efs/carrier/HiddenMenu exists, checking Value ");
        	  String Result = HiddenMenuBootCompletedReceiver.read(HIDDENMENU_ENABLE_PATH);
        	  // The comparison is exact and case-sensitive after trimming. A null result from an
        	  // empty file, or a lowercase "on", falls to the else branch and is overwritten with
        	  // OFF.
        	  if(HIDDEN_MENU_ON.equals(Result)||HIDDEN_MENU_OFF.equals(Result))
        	  {
        		  Log.i("HiddenMenuBootCompletedReceiver","AT CMD : Value Present is  "+Result);
        	  }
        	  else
        	  {
        		  Log.i("HiddenMenuBootCompletedReceiver"," AT CMD :Value Present is  "+Result);
        		  HiddenMenuCarrierSupport obj = new HiddenMenuCarrierSupport();
                  obj.writeHiddenMenuBlock(HIDDEN_MENU_OFF);
        	  }
        	  
        	  
          }
              
           }
           else if("SPR|BST|VMU|XAS".contains(mSalesCode) && (new File(ODIN_RTN_PATH)).exists()){
            Log.i("HiddenMenuBootCompletedReceiver","Performing RTN for SPR due to odin");
            Intent intentSpecial = new Intent(Intent.ACTION_MAIN);
            intentSpecial.putExtra(CheckHiddenMenu.permissionKey,
                    CheckHiddenMenu.permission);
            intentSpecial.setClass(context, RTN_Reset.class);
            // A receiver has no activity task of its own, so Android requires NEW_TASK to start an
            // activity from this context.
            intentSpecial.setFlags(intentSpecial.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentSpecial);
            // The config file is removed after the launch so the reset is triggered only on boots
            // where a new config file has been placed.
            File del_rtn_config = new File(ODIN_RTN_PATH);
            Log.i("HiddenMenuBootCompletedReceiver","delete ODIN_RTN_PATH file");
            del_rtn_config.delete();
           }else
           {
        	   Log.d("HiddenMenuBootCompletedReceiver","RTN_CONFIG file exist status: "  +(new File(ODIN_RTN_PATH)).exists());
           }
       					
           }
        }
    }
