/*
 * Reads and writes the hidden-menu flag file /efs/carrier/HiddenMenu and builds the +KSTRINGB
 * replies for the AT command handler. handleATCommand maps its argument to one of three actions:
 * report the current value, write OFF, or write ON. It returns the reply text together with the
 * resulting state. Every write goes through writeHiddenMenuBlock, which writes with Kernel.write
 * and then reads the file back to confirm it. createCarrierDirAndHiddenMenuFile sets up the
 * directory and file with their permissions on first use. Kernel holds static file helpers that
 * share no state.
 */
package com.sec.hiddenmenu;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class HiddenMenuCarrierSupport {
	
    private final String HIDDEN_MENU_ON ="ON";
    private final String HIDDEN_MENU_OFF="OFF";
	private final String HIDDENMENU_ON_READ = "\r\n+KSTRINGB:1,ON\r\n\r\nOK\r\n";  
	private final String HIDDENMENU_OFF_READ = "\r\n+KSTRINGB:1,OFF\r\n\r\nOK\r\n";
	private final String HIDDENMENU_WRITE_SUCCESS = "\r\n+KSTRINGB:0,OK\r\n\r\nOK\r\n";
	private final String HIDDENMENU_WRITE_FAILURE = "\r\n+KSTRINGB:0,NG\r\n\r\nOK\r\n";
 
  @SuppressLint("NewApi")
public static class Kernel {
      /**
       * Returns the trimmed first line, or null. A null path or the literal "Unknown" returns null
       * without touching the file system. I/O errors are logged and also give null. isLog only
       * controls the final log line.
       */
      public static String read(String path, boolean isLog) {
          FileReader    fr     = null;
          BufferedReader reader = null;
          String         value  = null;

          if(path == null || "Unknown".equalsIgnoreCase(path)) return value;

          try {
              fr     = new FileReader(path);
              reader = (fr == null ? null : new BufferedReader(fr));
              if(reader != null) {
                  value = reader.readLine();
                  if(value != null) value = value.trim();
              }
          }
          catch(IOException e) {
              Log.i("CreateFile",e.toString());
          } finally {
              if(reader != null)
                  try {
                      reader.close();
                  } catch(IOException e) {Log.i("CreateFile",e.toString());}
          }

          if(isLog) Log.i("CreateFile", "Kernel.read" + " path=" + path + ", value=" + value);
          return value;
      }

      /**
       * Same as the two-argument read, with logging on.
       */
      public static String read(String path) { return read(path, true); }

      /**
       * Replaces the file contents with value, with no newline added. Returns false if opening or
       * writing fails, or if sync or close fails. A failed flush is only logged.
       */
      public static boolean write(String path, String value) {
          FileOutputStream fos    = null;
          FileWriter     writer = null;
          boolean        res    = true;

          try {
        	  
        	  fos = new FileOutputStream(path);
              writer = (fos == null ? null : new FileWriter(fos.getFD()));
              if(writer != null) {
                  writer.write(value);
              }
          }
          catch(IOException e) {
              res = false;
              Log.i("CreateFile",e.toString());
          } finally {
              if(writer != null)
                  try {
                      // Flushed, not closed: closing it would close fos's descriptor before the sync below.
                      writer.flush();
                  } catch(IOException e) {Log.i("CreateFile",e.toString());}
	 				  if(fos != null) {
	                      try {
		                if(fos != null) {
		                    // Sync pushes the flushed bytes to storage before close, so the
		                    // read-back in writeHiddenMenuBlock and later boots see the new value.
		                    fos.getFD().sync();
		                    fos.close();
		                }
		                	   }
	               catch(IOException e) {Log.i("CreateFile",e.toString());res =false;} 
	               finally{

	                          if(fos!=null)
	                            try {
	                                 fos.close();
	                            } catch(Exception i) {i.printStackTrace();}
	                          
	                        }                    	 
	                  }  
	                 else{
	                      Log.i("CreateFile", "File /efs/carrier/HiddenMenu could not be created ,returning ");
	                    	return false;
	                  }
	           }

          Log.i("CreateFile", "Kernel.write" + " path=" + path + ", value=" + value);
          return res;
      }

      public static boolean isExistFile(String path) {
          File f = new File(path);
          return (f.exists()) ? true : false;
      }

      /**
       * Creates the parent of the last "/". For "/efs/carrier/" the last slash is the trailing
       * one, so "/efs/carrier" is created. mkdir makes a single level only. Returns true when the
       * directory already exists.
       */
      public static boolean mkDir(String path) {
          if(path == null || path.length() <= 0) return false;
          Log.i("CreateFile","In MkDir path is "+path);
          int idx = path.lastIndexOf("/");
          String  dir = path.substring(0,idx);
          File f = new File(dir);
          if(!f.exists()) {
        	  Log.i("CreateFile","In  MKdir !f.exists");
              return f.mkdir();
          }
          return true;
      }

      /**
       * Each of execute, write and read takes a value and an owner-only flag. Returns false and
       * logs when the file is absent.
       */
      @TargetApi(Build.VERSION_CODES.GINGERBREAD)
      public static boolean setPermission(String path, boolean executable, boolean ownerOnlyE, 
                                          boolean writable,   boolean ownerOnlyW,
                                          boolean readable,   boolean ownerOnlyR) {
          File f = new File(path);
          if(f != null && f.exists()) {
              f.setExecutable(executable, ownerOnlyE);
              f.setWritable(writable, ownerOnlyW);
              f.setReadable(readable, ownerOnlyR);

              return true;
          }
          else Log.i("CreateFile","Setting Permission File not found : " + path);
          return false;
      }
  }
	
	/**
	 * The reply defaults to {"NONE","OFF"}. Patterns are tried in order 1,1 (read), 0,2 (write
	 * OFF), then 0,3 (write ON). A read leaves index 1 at "OFF" even when the file says ON, and a
	 * file holding anything other than ON or OFF (case-insensitive) leaves index 0 at "NONE". A
	 * successful 0,3 returns the success reply and "ON".
	 */
	public String[] handleATCommand(String Input_string) {
		String arra[] = {"NONE","OFF"};
		if (checkArgu(Input_string,"1,1")){
			String HDMvalue = Kernel.read("/efs/carrier/HiddenMenu");
			Log.i("CreateFile","1,1 Value Read is "+HDMvalue);
			if(HIDDEN_MENU_ON.equalsIgnoreCase(HDMvalue))
			        arra[0]=HIDDENMENU_ON_READ;
			else if(HIDDEN_MENU_OFF.equalsIgnoreCase(HDMvalue))
					arra[0]=HIDDENMENU_OFF_READ;
		}
		else if (checkArgu(Input_string,"0,2")){
			   if(writeHiddenMenuBlock(HIDDEN_MENU_OFF)){
			       arra[0]=HIDDENMENU_WRITE_SUCCESS;
			       arra[1]=HIDDEN_MENU_OFF;
			   } else {
			       arra[0]=HIDDENMENU_WRITE_FAILURE;
			   }
			}
		else if (checkArgu(Input_string,"0,3")){
			   if(writeHiddenMenuBlock(HIDDEN_MENU_ON)){
			       arra[0]=HIDDENMENU_WRITE_SUCCESS;
			       arra[1]=HIDDEN_MENU_ON;
			   } else {
  			       arra[0]=HIDDENMENU_WRITE_FAILURE;
			   }
			}
		Log.i("CreateFile","Returning the result array result[0]"+arra[0]+"result[1]is "+arra[1]);

		return arra;
		
	}

	
	
	/**
	 * Stops early if the directory cannot be created or the first write fails. An existing file
	 * keeps its contents and only has its permissions reset.
	 */
	public void createCarrierDirAndHiddenMenuFile(String mValue){
        File mCarrierRoot = new File("/efs/carrier/");
		
         if(!(mCarrierRoot.exists())){
			Log.i("CreateFile","Create EFS_CARRIER_ROOT_PATH directory...");
			if(!Kernel.mkDir("/efs/carrier/")){
				  Log.i("CreateFile","mkdir() failed so /efs/carrier could not be created");
				  return ;
			}else {
				// Directory permissions: executable and readable by everyone, writable by the
				// owner only.
				Kernel.setPermission("/efs/carrier/",true,false,true,true,true,false);
				Log.i("CreateFile","Created /efs/carrier");
			}
		} else{
			Log.i("CreateFile","/efs/carrier already exist");
		}
        
        File mHiddenMenuBlock = new File("/efs/carrier/HiddenMenu");
         //create the file if it does not exist, otherwise only reset its permissions
         if(!(mHiddenMenuBlock.exists())){
                   //create 
        	 synchronized(this){
        		 Log.i("CreateFile","/efs/carrier/HiddenMenu creating in synchronized block ");
              	  if(!writeHiddenMenuBlock(mValue)){
                  Log.i("CreateFile","File /efs/carrier/HiddenMenu could not be created");
                  return ;
           		}
              	else{
              		// File permissions: readable by everyone, executable and writable by the owner
              		// only.
              		Kernel.setPermission("/efs/carrier/HiddenMenu",true,true,true,true,true,false);
              		Log.i("CreateFile","/efs/carrier/HiddenMenu Created /efs/carrier/HiddenMenu exiting");
              	}
        	 }
              Log.i("CreateFile","/efs/carrier/HiddenMenu is created...");
          } else{
                 Log.i("CreateFile","/efs/carrier/HiddenMenu is already existed...");
                 Kernel.setPermission("/efs/carrier/HiddenMenu",true,true,true,true,true,false);
         } 
     }

	 /**
	  * Succeeds only if the write succeeds and the value read back equals value, ignoring case.
	  * For example, writing "ON" and reading "ON" gives true, while a read that returns null gives
	  * false.
	  */
	 public boolean writeHiddenMenuBlock(String value){
 
       	  boolean res = Kernel.write("/efs/carrier/HiddenMenu", value);
       	  if(res){
       	   res = value.equalsIgnoreCase(Kernel.read("/efs/carrier/HiddenMenu"));
       	  }
   	
		return res;
    }
 	 
 	/**
 	 * A plain substring test, so any input containing "0,3" anywhere counts as that argument.
 	 */
 	private boolean checkArgu(String str, String argu){
 		if(str.contains(argu)){
				return true;
		}
 		return false;
 	}
 	 
 	 

	

}
