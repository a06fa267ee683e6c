/*
 * Exposes one SQLite table of voice effects through Android's ContentProvider interface. onCreate
 * opens the database through the inner helper, which builds the table and seeds it from
 * Effects.getEffects() the first time the database file is created. A static UriMatcher sorts each
 * incoming URI into either the whole table or a single row by numeric id; insert, query, update
 * and delete branch on that code and throw IllegalArgumentException for anything else. Successful
 * writes notify the content resolver so observing cursors can reload, and getDSPName reads the
 * name column directly without going through a URI.
 */
package com.video.smash.voicechanger.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.video.smash.voicechanger.app.AppConfig;
import com.video.smash.voicechanger.model.Effects;

import java.util.ArrayList;
import java.util.List;

public class EffectsProvider extends ContentProvider
{

	/**
	 * Column names used as ContentValues keys; they must match the column names in
	 * CREATE_DB_TABLE_EFFECTS, where EFFECT_ID "_id" is the autoincrement primary key.
	 */
	public static final String BUILD_BY = "build_by";
    public static final String FREQUENCY = "frequency";
    public static final String DSP_INDEX = "dsp_index";
	public static final String DSP_NAME = "dsp_name";
	public static final String EFFECT_ID = "_id";
    public static final String PITCH = "pitch";

    public static final Uri EFFECTS_CONTENT_URI = Uri.parse("content://com.video.smash.voicechanger.voicechanger/effects");
    public static final Uri EFFECTS_ID_CONTENT_URI = Uri.parse("content://com.video.smash.voicechanger.voicechanger/effects/#");

    /**
     * Raising DATABASE_VERSION makes the helper run onUpgrade on existing installs, which drops
     * and rebuilds the table.
     */
    static final String DATABASE_NAME = "effects_db";
    static final String TABLE_NAME_EFFECTS = "effects";
    static final int DATABASE_VERSION = 1;
    
    /**
     * Codes returned by uriMatcher: EFFECTS for the table path, EFFECTS_ID for "effects/" plus a
     * number; any other URI yields NO_MATCH and reaches the default branches.
     */
    static final int EFFECTS = 101;
    static final int EFFECTS_ID = 102;
	
    
	static final String CREATE_DB_TABLE_EFFECTS = 
		"CREATE TABLE " +TABLE_NAME_EFFECTS+ 
		"(_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
		"dsp_index INTEGER, "+
		"dsp_name VARCHAR, "+
        "pitch FLOAT, "+
        "frequency INTEGER, "+
		"build_by INTEGER);";
	
	static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.video.smash.voicechanger.voicechanger", "effects", EFFECTS);
		// "#" matches only a numeric segment, so effects/7 maps to EFFECTS_ID while effects/abc is
		// NO_MATCH.
		uriMatcher.addURI("com.video.smash.voicechanger.voicechanger", "effects/#", EFFECTS_ID);
	}

	/**
	 * Handle opened in onCreate and reassigned by getDSPName; update writes through this field,
	 * while insert, query and delete fetch their own handle from dbHelper.
	 */
	private SQLiteDatabase db;
	
    @Override
    public boolean onCreate() 
    {
		AppConfig.log("EffectsProvider","Entering in onCreate Method Provider. ");
    	Context context = getContext();
    	// dbHelper must exist before any other method runs, because each one reaches the database
    	// through it.
    	dbHelper = new DatabaseHelper(context);
    	/**
    	 * Create a write able database which will trigger its created if it doesn't already exists. 
    	 */
        db = dbHelper.getWritableDatabase(); 
        
        if(db == null)
        {
        	AppConfig.log("EffectsProvider","Returning false "+db);
        	return false;
        }
        else
        {
        	AppConfig.log("EffectsProvider","Returning true "+db);
        	return true;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
    	AppConfig.log("EffectsProvider: ", "Entering in insert method. ");
        long rowID = 0;
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri _uri = null ;
             
        switch (uriMatcher.match(uri)){
            case EFFECTS:
            	
                rowID = db.insert( TABLE_NAME_EFFECTS, null, values);
                
                if (rowID>0)
                {
                    _uri = ContentUris.withAppendedId(EFFECTS_CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(_uri, null);
                }
                break;    
                
            case EFFECTS_ID:
            	
            	// The id in the request path is not used here; the row still receives an
            	// autoincrement id, which is appended to EFFECTS_ID_CONTENT_URI.
            	rowID = db.insert( TABLE_NAME_EFFECTS, null, values);
                
                if (rowID>0)
                {
                    _uri = ContentUris.withAppendedId(EFFECTS_ID_CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(_uri, null);
                }
                break; 
                
          default:throw new IllegalArgumentException("Unsupported Uri: " + uri);
        }
        
        return _uri;
    }
    
	@Override
	public String getType(Uri uri) 
	{
		return null;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) 
	{
		AppConfig.log("EffectsProvider: ", "Entering in Query Method. ");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		boolean useAuthorityUri = false;
		
		switch(uriMatcher.match(uri)){
			case EFFECTS:
				
				builder.setTables( TABLE_NAME_EFFECTS);
				useAuthorityUri = true;
				break;
			case EFFECTS_ID:
				
				builder.setTables( TABLE_NAME_EFFECTS);
				
				// The id condition is added as a WHERE term, and the builder ANDs it with any
				// caller selection passed to query.
				builder.appendWhere(EFFECT_ID + " = " + uri.getLastPathSegment());
				useAuthorityUri = true;
				break;
			default:
				throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
		
		// With no caller sort order, rows come back ordered by _id ascending, which on this table
		// follows insertion order.
		if(TextUtils.isEmpty(sortOrder))
		{
			sortOrder = EFFECT_ID;
		}
		
		AppConfig.log("EffectsProvider ", "Querying cursor..");
		Cursor c = builder.query(
				db, 
				projection, 
				selection, 
				selectionArgs, 
				null, 
				null, 
				sortOrder);
		
		// Both matched cases set the flag, so each cursor registers on the authority root; cursors
		// watch descendant URIs too, so a change notified for effects or effects/N reaches them.
		if(useAuthorityUri){
			AppConfig.log("useAuthorityUri ", " true");
			c.setNotificationUri(getContext().getContentResolver(),
					Uri.parse("content://" + "com.video.smash.voicechanger.voicechanger"));
		}
		else{
			AppConfig.log("useAuthorityUri ", " false");
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		
		return c;
	}
    
	
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) 
	{
		AppConfig.log("EffectsProvider: ", "Entering in update method. ");
		int count = 0;
		
		switch (uriMatcher.match(uri)){
		case EFFECTS:
			
			count = db.update(TABLE_NAME_EFFECTS, values, 
					selection, selectionArgs);
			break;	 
			
		case EFFECTS_ID:
			
			// The id condition comes first and the caller selection is wrapped in parentheses,
			// e.g. id 3 with "pitch > ?" becomes "_id = 3 AND (pitch > ?)"; selectionArgs bind
			// only the caller's placeholders.
			count = db.update(
					TABLE_NAME_EFFECTS, 
					values, 
					EFFECT_ID + " = " + uri.getLastPathSegment() + 
					(!TextUtils.isEmpty(selection) ? " AND (" +
							selection + ')' : ""), 
							selectionArgs);
			break;
		 
		 	default: 
		 		throw new IllegalArgumentException(
				 "UnSupported URI. " + uri );
		 }
		// The notification uses the request URI and is sent even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) 
	{
		AppConfig.log("EffectsProvider: ", "Entering in delete method. ");
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		int count = 0;
		
		switch (uriMatcher.match(uri)){
		 
		 case EFFECTS:
			 
			 count = db.delete(TABLE_NAME_EFFECTS, selection, selectionArgs);
			 break;
			 
		 case EFFECTS_ID:
			 
			 String id = uri.getLastPathSegment();
			 // Same combination as in update: the id from the path ANDed with the parenthesised
			 // caller selection, if there is one.
			 count = db.delete(TABLE_NAME_EFFECTS,  EFFECT_ID +  "=" + id + 
					 (!TextUtils.isEmpty(selection) ? " AND (" + 
							 selection + ')' : ""), selectionArgs);
			 
			 break;
			 
		 default: throw new IllegalArgumentException(
				 "Unknown URI in delete: " + uri );
			 
		 }
		 getContext().getContentResolver().notifyChange(uri, null);
		 return count;
	}
	
  	/**
  	 * Set in onCreate; getDSPName returns null while it is still unset.
  	 */
  	DatabaseHelper dbHelper;
    
    /**
     * Opens the effects_db file at DATABASE_VERSION, creating the schema and default rows on first
     * open.
     */
    public class DatabaseHelper extends SQLiteOpenHelper 
    {     
        public DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Called when no database exists in disk and the helper class needs
         * to create a new one.
         * @param db
         */
        @Override
        public void onCreate(SQLiteDatabase db) 
        {	
        	AppConfig.log("DatabaseHelper: ", "Creating table in onCreate... ");
        	db.execSQL(CREATE_DB_TABLE_EFFECTS);
			
			// Adds one row per entry of Effects.getEffects(); on a freshly created table the rows
			// get _id 1 to n in list order.
			for(int i = 0; i < Effects.getEffects().size(); i++)
			{
				addDefaultValues(
						db, 
                        Effects.getEffects().get(i).dsp,
						Effects.getEffects().get(i).dspName,
                        Effects.getEffects().get(i).pitch,
                        Effects.getEffects().get(i).frequency,
						Effects.getEffects().get(i).buildBy
						);
			}
			AppConfig.log("DatabaseHelper: ", "Table Created..");
        }

        /**
         * Called when there is a database version mismatch meaning that
         * the version of the database on disk needs to be upgraded to 
         * the current version. The table is dropped and built again from
         * the built-ins, so saved custom effects do not carry over.
         * 
         * @param db
         * @param oldVersion
         * @param newVersion
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, 
                              int newVersion) 
        {
        	db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_EFFECTS);
        	onCreate(db);
        }

        /**
         * Writes straight to the given database rather than through the provider, so no change
         * notification is sent and the returned row id is ignored.
         */
        public void addDefaultValues(
				  SQLiteDatabase db,
				  int dsp,
				  String dspName,
                  float pitch,
                  int frequency,
			      int buildBy)
		{		            		    	
				ContentValues values = new ContentValues();
				values.put(DSP_INDEX, dsp);
				values.put(DSP_NAME, dspName);
                values.put(PITCH, pitch);
                values.put(FREQUENCY, frequency);
				values.put(BUILD_BY, buildBy);
		        db.insert(TABLE_NAME_EFFECTS, null, values);
		}
    }
    
    /**
     * Returns every dsp_name in the order SQLite yields without ORDER BY, an empty list for an
     * empty table, or null before onCreate has set dbHelper; it also reassigns the shared db
     * field.
     */
    public List<String> getDSPName()
	{
		if(dbHelper!=null)
		{
			db = dbHelper.getReadableDatabase();
			
			List<String> outEffectName = new ArrayList<String>();
			
			String selectQuery = " SELECT "+DSP_NAME+" FROM "+TABLE_NAME_EFFECTS;
			Cursor cursor = db.rawQuery(selectQuery, null);
			
	        if(cursor != null)
	        {
		        // moveToFirst is false for an empty result, so the do-while reads rows only when
		        // at least one exists.
		        if (cursor.moveToFirst()) 
		        {
		        	do 
		            {
		        		outEffectName.add(cursor.getString(0));
		            } 
		            while(cursor.moveToNext());
		        }
		        cursor.close();
	        }
	        return outEffectName;
		}
		else
		{
			return null;
		}
	}
}
