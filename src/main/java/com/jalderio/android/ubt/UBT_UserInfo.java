package com.jalderio.android.ubt;

/**
 * UBT USER Structure
 */
public class UBT_UserInfo {
    // ID
    public String _UserID;
    // Age
    public char _Age;
    // Gender
    public char _Gender;
    public String _Language;
    public String _Location;
    
    /**
     * Leaves both strings null and both chars at zero.
     */
    public UBT_UserInfo(){
    	
    }
	public UBT_UserInfo(String UserID,  char Age, char Gender, String Language, String Location){
    	this();
    	_UserID = UserID;
    	_Age = Age;
    	_Gender = Gender;
    	_Language = Language;
    	_Location = Location;
    }
    
    /**
     * The shorter constructors leave the trailing fields null.
     */
    public UBT_UserInfo(String UserID,  char Age, char Gender, String Language){
    	_UserID = UserID;
    	_Age = Age;
    	_Gender = Gender;
    	_Language = Language;
    	// _Location stays null
    }
    
    public UBT_UserInfo(String UserID,  char Age, char Gender){
    	_UserID = UserID;
    	_Age = Age;
    	_Gender = Gender;
    	// _Language, _Location stay null
    }
};
