/*
 * Creates, upgrades and wraps the app's SQLite database "maubil" through Android's
 * SQLiteOpenHelper. On a fresh install onCreate builds every table with CREATE TABLE IF NOT
 * EXISTS. When the stored version is older, onUpgrade runs a fixed list of table creations and
 * ALTER TABLE steps; it relies on the exception-swallowing executeSql overload, so any step that
 * already took effect does nothing. Callers must call open() once to store a writable handle in
 * the db field, which every query, insert, update, delete and transaction method then uses. Schema
 * methods take the database as a parameter instead, because they run inside getWritableDatabase
 * before open() has assigned the field.
 */
package mu.astek.kotsa.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Writable handle assigned by open(). It stays null until then, so executeSql(String),
	 * executeQuery and all the CRUD and transaction methods may only be called after open().
	 */
	private SQLiteDatabase db;

	//Database name
	private static final String DATABASE_NAME = "maubil";

	//Database version
	private static final int DATABASE_VERSION = 7;


	/**
	 * Only records the name and version; no file is opened or created here. The first
	 * getWritableDatabase call, made in open(), creates the database through onCreate or, if it is
	 * stored at a lower version, runs onUpgrade.
	 */
	public DatabaseHelper(Context context) {
		// Passing DATABASE_VERSION here is what SQLiteOpenHelper compares with the stored version,
		// so raising that constant sends existing installs through onUpgrade. The null factory
		// means default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns this so construction and opening can be chained. getWritableDatabase throws
	 * SQLException if the database can't be opened for writing, and the field is then left
	 * unassigned.
	 */
	public DatabaseHelper open() throws SQLException {
		this.db = getWritableDatabase();
		return this;
	}

	/**
	 * SQLiteOpenHelper calls this only for a database that doesn't exist yet, so a new install
	 * gets the full current schema at once and never passes through onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	/**
	 * Each table named in a FOREIGN KEY clause is created before the tables that point at it, e.g.
	 * ref_bus_station before t_bus_schedule and t_bus_fare before t_bus_stage; ref_category points
	 * at itself for parent categories.
	 */
	private void createTables(SQLiteDatabase db) {

		createTableRefBusStation(db);
		createTableTBusSchedule(db);
		createTableTCoordinates(db);
		createTableRefRegion(db);
		createTableRefProduct(db);
		createTableRefCategory(db);
		createTableRefInfo(db);
		createTableTClient(db);
		createTableTPhone(db);
		createTableTEmail(db);
		createTableTAddress(db);
		createTableTClientCategory(db);
		createTableTClientProduct(db);
		createTableTFavorites(db);
		createTableTEvent(db);
		createTableTExchangeRate(db);
		createTableTSplash(db);
		createTableTDownloadInfo(db);
		createTableTDownloadOtherInfo(db);
		createTableTBusFare(db);		
		createTableTBusFrequency(db);
		createTableTBusInterval(db);
		createTableTBusStage(db);
		createTableTAdMob(db);
		createTableRefKreolTalkCategory(db);
		createTableTSpeakCreole(db);
		createTableTEmergency(db);
	}

	private void createTableRefBusStation(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		// IF NOT EXISTS makes each create method a no-op when the table is already there, which
		// lets onUpgrade call some of them again without error.
		qb.append("CREATE TABLE IF NOT EXISTS ref_bus_station (");
		qb.append(" busStationId integer primary key, ");
		qb.append(" name text not null, ");
		qb.append(" city text not null ); ");
		db.execSQL(qb.toString());
	}

	private void createTableTBusSchedule(SQLiteDatabase db) {

		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_bus_schedule ( ");
		qb.append(" 	busScheduleId integer primary key, ");
		qb.append(" 	fromStationId integer, ");
		qb.append(" 	toStationId integer, ");
		qb.append(" 	route text, ");
		qb.append(" 	startTime text, ");
		qb.append(" 	endTime text, ");
		qb.append(" 	timeInterval integer, ");
		qb.append(" 	note text, ");
		qb.append(" 	note_fr text, ");
		// note_pc and note_sc are also added by alterTableTBusSchedule, so fresh and upgraded
		// databases end up with the same columns.
		qb.append(" 	note_pc text DEFAULT null, ");
		qb.append(" 	note_sc text DEFAULT null, ");
		qb.append("     operator text, ");		
		// Both station columns point at ref_bus_station, so one schedule row links a from-station
		// and a to-station from the same table.
		qb.append(" 	FOREIGN KEY(fromStationId) REFERENCES ref_bus_station(busStationId), ");
		qb.append(" 	FOREIGN KEY(toStationId) REFERENCES ref_bus_station(busStationId) ");
		qb.append(" );");
		db.execSQL(qb.toString());
	}

	/**
	 * Each column is added through the exception-swallowing executeSql. If one already exists, as
	 * on a database built by the current createTableTBusSchedule, that ALTER fails quietly and the
	 * next one still runs.
	 */
	private void alterTableTBusSchedule(SQLiteDatabase db) {

		StringBuilder qb = new StringBuilder();
		
		qb.append(" ALTER TABLE t_bus_schedule ADD COLUMN note_pc text DEFAULT null; ");
		executeSql(qb.toString(), db);
		
		// Clearing the builder is needed because reusing it as is would append the second ALTER to
		// the first one's text.
		qb.setLength(0);
		qb.append(" ALTER TABLE t_bus_schedule ADD COLUMN note_sc text DEFAULT null;");
		executeSql(qb.toString(), db);
	}
	
	private void createTableTCoordinates(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_coordinates ( ");
		qb.append("  coordinatesId integer primary key, ");
		qb.append("  latitude real,");
		qb.append("  longitude real); ");
		db.execSQL(qb.toString());
	}

	private void createTableRefRegion(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS ref_region ( ");
		qb.append(" 	regionId integer primary key, ");
		qb.append(" 	name text,");
		qb.append(" 	name_fr text,");
		qb.append(" 	name_pc text DEFAULT null,");
		qb.append(" 	name_sc text DEFAULT null,");
		// A region refers to two t_coordinates rows, a min and a max.
		qb.append(" 	minCoordinatesId integer,");
		qb.append(" 	maxCoordinatesId integer, ");
		// Starts at 0 for rows inserted without a value.
		qb.append("     dataDownloaded integer default 0, ");
		qb.append(" 	FOREIGN KEY(minCoordinatesId) REFERENCES t_coordinates(coordinatesId), ");
		qb.append(" 	FOREIGN KEY(maxCoordinatesId) REFERENCES t_coordinates(coordinatesId) ");
		qb.append(" );");
		db.execSQL(qb.toString());
	}
	
	/**
	 * Same pattern as the other alter methods: one statement per column, so a failure on one
	 * column doesn't skip the other.
	 */
	private void alterTableRefRegion(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" ALTER TABLE ref_region ADD COLUMN name_pc text DEFAULT null; ");
		executeSql(qb.toString(), db);

		qb.setLength(0);
		qb.append(" ALTER TABLE ref_region ADD COLUMN name_sc text DEFAULT null;");
		executeSql(qb.toString(), db);
	}	

	private void createTableRefProduct(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS ref_product ( ");
		qb.append(" productId integer primary key, ");
		qb.append(" name text, ");
		qb.append(" name_pc text DEFAULT null,");
		qb.append(" name_sc text DEFAULT null,");
		qb.append(" name_fr text ); ");
		db.execSQL(qb.toString());
	}
	
	private void alterTableRefProduct(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" ALTER TABLE ref_product ADD COLUMN name_pc text DEFAULT null; ");
		executeSql(qb.toString(), db);

		qb.setLength(0);
		qb.append(" ALTER TABLE ref_product ADD COLUMN name_sc text DEFAULT null;");
		executeSql(qb.toString(), db);
	}

	private void createTableRefCategory(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS ref_category  ( ");
		qb.append(" 	categoryId integer primary key, ");
		qb.append(" 	name text, ");
		qb.append(" 	name_fr text, ");
		qb.append(" 	name_sc text DEFAULT null, ");
		qb.append(" 	name_pc text DEFAULT null, ");
		qb.append(" 	parentId integer, ");
		qb.append(" 	type text, ");
		qb.append("     dataDownloaded integer default 0, ");
		// parentId points back into ref_category itself, so categories can form a tree; the schema
		// allows a null parentId.
		qb.append(" 	FOREIGN KEY(parentId) REFERENCES ref_category(categoryId) ");
		qb.append(" );");
		db.execSQL(qb.toString());
	}
	
	/**
	 * ADD COLUMN appends at the end of the table, so on upgraded databases name_sc and name_pc sit
	 * after dataDownloaded rather than before parentId. Read columns by name, not by position.
	 */
	private void alterTableRefCategory(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" ALTER TABLE ref_category ADD COLUMN name_sc text DEFAULT null; ");
		executeSql(qb.toString(), db);
		
		qb.setLength(0);
		qb.append(" ALTER TABLE ref_category ADD COLUMN name_pc text DEFAULT null;");
		executeSql(qb.toString(), db);
	}

	private void createTableRefInfo(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS ref_info ( ");
		qb.append("  infoId integer primary key, ");
		qb.append("  title text,");
		qb.append("  title_fr text,");
		qb.append("  title_sc text DEFAULT null, ");
		qb.append("  title_pc text DEFAULT null, ");
		qb.append("  description text,");
		qb.append("  description_fr text,");
		qb.append("  description_sc text DEFAULT null, ");
		qb.append("  description_pc text DEFAULT null, ");
		// Rows inserted without a type read 'info'.
		qb.append("  type text DEFAULT 'info', ");
		qb.append("  visible integer); ");
		db.execSQL(qb.toString());
	}

	private void alterTableRefInfo(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		// SQLite gives existing rows a new column's default, so after this ALTER every older
		// ref_info row reads type 'info'.
		qb.append(" ALTER TABLE ref_info ADD COLUMN type text DEFAULT 'info';");
		executeSql(qb.toString(), db);
		
		qb.setLength(0);
		qb.append(" ALTER TABLE ref_info ADD COLUMN title_sc text DEFAULT null; ");
		executeSql(qb.toString(), db);
		
		qb.setLength(0);
		qb.append(" ALTER TABLE ref_info ADD COLUMN title_pc text DEFAULT null;");
		executeSql(qb.toString(), db);
		
		qb.setLength(0);
		qb.append(" ALTER TABLE ref_info ADD COLUMN description_sc text DEFAULT null; ");
		executeSql(qb.toString(), db);
		
		qb.setLength(0);
		qb.append(" ALTER TABLE ref_info ADD COLUMN description_pc text DEFAULT null;");
		executeSql(qb.toString(), db);
	}

	private void createTableTClient(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_client ( ");
		qb.append(" 	clientId integer primary key, ");
		qb.append(" 	name text,");
		qb.append("     name_fr text,");
		qb.append(" 	name_sc text DEFAULT null, ");
		qb.append(" 	name_pc text DEFAULT null, ");
		// Each client row holds one regionId and one categoryId; t_client_category separately maps
		// clients to any number of categories.
		qb.append(" 	regionId integer,");
		qb.append(" 	categoryId integer,");		
		qb.append(" 	clientType text,");
		qb.append(" 	description text, ");
		qb.append(" 	description_fr text, ");
		qb.append("  	description_sc text DEFAULT null, ");
		qb.append("  	description_pc text DEFAULT null, ");
		qb.append(" 	FOREIGN KEY(categoryId) REFERENCES ref_category(categoryId), ");
		qb.append(" 	FOREIGN KEY(regionId) REFERENCES ref_region(regionId) ");
		qb.append(" );");
		db.execSQL(qb.toString());
	}

	private void alterTableTClient(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" ALTER TABLE t_client ADD COLUMN name_sc text DEFAULT null; ");
		executeSql(qb.toString(), db);
		
		qb.setLength(0);
		qb.append(" ALTER TABLE t_client ADD COLUMN name_pc text DEFAULT null;");
		executeSql(qb.toString(), db);
		
		qb.setLength(0);
		qb.append(" ALTER TABLE t_client ADD COLUMN description_sc text DEFAULT null; ");
		executeSql(qb.toString(), db);
		
		qb.setLength(0);
		qb.append(" ALTER TABLE t_client ADD COLUMN description_pc text DEFAULT null;");
		executeSql(qb.toString(), db);
	}
	
	private void createTableTPhone(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_phone ( ");
		qb.append(" 	phoneId integer primary key, ");
		qb.append(" 	clientId integer,");
		qb.append(" 	phone text,");
		qb.append(" 	phoneType text, ");
		qb.append(" 	FOREIGN KEY(clientId) REFERENCES t_client(clientId) ");
		qb.append(" );");
		db.execSQL(qb.toString());
	}

	private void createTableTEmail(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_email ( ");
		qb.append(" 	emailId integer primary key, ");
		qb.append(" 	clientId integer,");
		qb.append(" 	email text, ");
		qb.append("     emailType text, ");
		qb.append(" 	FOREIGN KEY(clientId) REFERENCES t_client(clientId) ");
		qb.append(" );");
		db.execSQL(qb.toString());
	}

	private void createTableTAddress(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_address ( ");
		// clientId is both the key and the link to t_client, so a client has at most one address
		// row, and a second insert for the same client fails on the primary key.
		qb.append("  	clientId integer primary key, ");
		qb.append("	 	address1 text,");
		qb.append("  	address2 text,");
		qb.append("  	address3 text,");
		qb.append("  	coordinatesId integer, ");
		qb.append(" 	FOREIGN KEY(clientId) REFERENCES t_client(clientId), ");
		qb.append(" 	FOREIGN KEY(coordinatesId) REFERENCES t_coordinates(coordinatesId) ");
		qb.append(" );");
		db.execSQL(qb.toString());
	}

	private void createTableTClientCategory(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_client_category ( ");
		qb.append("  	clientId integer, ");
		qb.append("  	categoryId integer,");
		// The composite key allows one row per client-category pair. Inserting the same pair twice
		// breaks it, and the insert wrapper then returns -1.
		qb.append(" 	PRIMARY KEY (clientId, categoryId),");
		qb.append(" 	FOREIGN KEY(categoryId) REFERENCES ref_category(categoryId), ");
		qb.append(" 	FOREIGN KEY(clientId) REFERENCES t_client(clientId) ");
		qb.append(" );");
		db.execSQL(qb.toString());
	}

	private void createTableTClientProduct(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_client_product ( ");
		qb.append("		clientId integer, ");
		qb.append("  	productId integer, ");
		qb.append("  	description text, ");
		qb.append("  	description_fr text, ");
		qb.append("  	description_sc text DEFAULT null, ");
		qb.append("  	description_pc text DEFAULT null, ");
		// One description row per client-product pair, with the same duplicate rule as
		// t_client_category.
		qb.append("		PRIMARY KEY (clientId, productId),");
		qb.append(" 	FOREIGN KEY(productId) REFERENCES ref_product(productId), ");
		qb.append(" 	FOREIGN KEY(clientId) REFERENCES t_client(clientId) ");
		qb.append(" );");
		db.execSQL(qb.toString());
	}
	
	private void alterTableTClientProduct(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" ALTER TABLE t_client_product ADD COLUMN description_sc text DEFAULT null; ");
		executeSql(qb.toString(), db);
		
		qb.setLength(0);
		qb.append(" ALTER TABLE t_client_product ADD COLUMN description_pc text DEFAULT null;");
		executeSql(qb.toString(), db);
	}
	
	/**
	 * Adds only emailType. On databases that already have it, the ALTER fails and is ignored.
	 */
	private void alterTableTEmail(SQLiteDatabase db) {
		
		StringBuilder qb = new StringBuilder();
		
		qb.append(" ALTER TABLE t_email ADD COLUMN emailType text DEFAULT null; ");
		executeSql(qb.toString(), db);

		qb.setLength(0);
	}

	private void createTableTFavorites(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_favorites  ( ");
		// One favorites row per client, keyed by clientId.
		qb.append("  	clientId integer primary key, ");
		qb.append(" 	updated text,");
		qb.append(" 	FOREIGN KEY(clientId) REFERENCES t_client(clientId) ");
		qb.append(" );");
		db.execSQL(qb.toString());
	}

	private void createTableTEvent(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_event ( ");
		qb.append(" eventId integer primary key, ");
		qb.append(" updated text ); ");
		db.execSQL(qb.toString());
	}

	private void createTableTExchangeRate(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_exchange_rate  ( ");
		qb.append(" exchangeRateId integer primary key, ");
		qb.append(" buyingPrice real,");
		qb.append(" sellingPrice real, ");
		qb.append(" countryCode text,");
		qb.append(" country text,");
		qb.append(" country_fr text,");
		qb.append(" country_pc text DEFAULT null,");
		qb.append(" country_sc text DEFAULT null,");
		qb.append(" updated text); ");
		db.execSQL(qb.toString());
	}

	private void alterTableTExchangeRate(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" ALTER TABLE t_exchange_rate ADD COLUMN country_pc text DEFAULT null; ");
		executeSql(qb.toString(), db);
		
		qb.setLength(0);
		qb.append(" ALTER TABLE t_exchange_rate ADD COLUMN country_sc text DEFAULT null;");
		executeSql(qb.toString(), db);
	}
	
	private void createTableTSplash(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_splash ( ");
		qb.append(" splashId integer primary key, ");
		qb.append(" startDate text,  ");
		qb.append(" endDate text, ");
		qb.append(" clientName text, ");
		qb.append(" picture text); ");
		db.execSQL(qb.toString());
	}

	private void createTableTAdMob(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_admob (");
		qb.append(" adMobId integer primary key, ");
		qb.append(" startDate text,  ");
		qb.append(" endDate text, ");
		qb.append(" adType text, ");
		qb.append(" adParameter text, ");
		qb.append(" picture text,");
		qb.append(" lastDateShown text ");
		qb.append(" ); ");
		db.execSQL(qb.toString());
	}

	private void createTableTDownloadInfo(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_download_info (");
		qb.append(" downloadInfoId integer primary key, ");
		qb.append(" dateDownloaded text, ");
		qb.append(" images integer, ");
		qb.append(" status text );");
		db.execSQL(qb.toString());
	}

	private void createTableTDownloadOtherInfo(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_download_other_info (");
		// Shares the key name with t_download_info but is a separate table that holds only a date.
		qb.append(" downloadInfoId integer primary key, ");
		qb.append(" dateDownloaded text );");
		db.execSQL(qb.toString());
	}

	private void createTableTBusFare(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_bus_fare (");
		qb.append("		busFareId integer primary key, ");
		// busStageId has no FOREIGN KEY clause here, while t_bus_stage links back through
		// busFareId, so the two tables can point at each other.
		qb.append("		busStageId integer, ");
		qb.append("		adultPresentFare integer, ");
		qb.append("		adultNewFare integer, ");
		qb.append("		childPresentFare integer, ");
		qb.append("		childNewFare integer, ");
		qb.append("		studentPresentFare integer, ");
		qb.append("		studentNewFare integer ); ");
		db.execSQL(qb.toString());
	}

	private void createTableTBusFrequency(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_bus_frequency (");
		qb.append("		busFrequencyId integer primary key, ");
		qb.append(" 	busScheduleId integer, ");
		qb.append(" 	dayType text, ");
		qb.append(" 	firstBusTime text, ");
		qb.append(" 	secondBusTime text, ");
		qb.append(" 	direction text, ");
		qb.append(" 	FOREIGN KEY(busScheduleId) REFERENCES t_bus_schedule(busScheduleId) ");
		qb.append(" );");
		db.execSQL(qb.toString());
	}

	private void createTableTBusInterval(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_bus_interval (");
		qb.append("		busIntervalId integer primary key, ");
		qb.append("		fwdDirectionTimeSlot text, ");
		qb.append("		rvsDirectionTimeSlot text, ");
		qb.append("		insertOrder integer,  ");
		qb.append("		timeInterval text, ");
		qb.append("		busScheduleId integer, ");
		qb.append(" 	FOREIGN KEY(busScheduleId) REFERENCES t_bus_schedule(busScheduleId) ");
		qb.append(" );");
		db.execSQL(qb.toString());
	}

	private void createTableTBusStage(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_bus_stage (");
		qb.append("  	busStageId integer primary key, ");
		qb.append("  	avgJourneyTimeFwd integer, ");
		qb.append("  	avgJourneyTimeRvs integer, ");
		qb.append("     locality text, ");
		qb.append("		busScheduleId integer, ");
		qb.append("		busFareId integer, ");
		qb.append(" 	FOREIGN KEY(busScheduleId) REFERENCES t_bus_schedule(busScheduleId) ");
		qb.append(" 	FOREIGN KEY(busFareId) REFERENCES t_bus_fare(busFareId) ");
		qb.append(" );");
		db.execSQL(qb.toString());
	}
	
	private void createTableTSpeakCreole(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_speak_creole (");
		qb.append(" 	speakCreoleId integer primary key, ");
		qb.append("		kreolTalkCatId integer, ");
		qb.append("		english text, ");
		qb.append("		french text, ");
		qb.append("		simplifiedChinese text DEFAULT null, ");
		qb.append("		phoneticChinese text DEFAULT null, ");
		qb.append("		creole text, ");
		qb.append("		audioMale varchar, ");
		qb.append("		audioFemale varchar, ");
		qb.append("		age integer, ");
		qb.append("		audioFolderNumber integer, ");
		// kreolTalkCatId refers to ref_kreolTalkCategory, which createTables creates just before
		// this table.
		qb.append(" 	FOREIGN KEY(kreolTalkCatId) REFERENCES ref_kreolTalkCategory(kreolTalkCatId) ");
		qb.append(" );");
		db.execSQL(qb.toString());
	}
	
	private void createTableRefKreolTalkCategory(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS ref_kreolTalkCategory (");
		qb.append(" 	kreolTalkCatId integer primary key, ");
		qb.append("		name text, ");
		qb.append("		name_fr text, ");
		qb.append("		name_sc text, ");
		qb.append("		name_pc text ");
		qb.append(" );");
		db.execSQL(qb.toString());
	}
	
	/**
	 * On upgraded databases these three columns are appended after audioFolderNumber, so their
	 * position differs from a freshly created table. kreolTalkCatId is added here as a plain
	 * integer with no FOREIGN KEY clause.
	 */
	private void alterTableTSpeakCreole(SQLiteDatabase db) {
		
		StringBuilder qb = new StringBuilder();
		
		qb.append(" ALTER TABLE t_speak_creole ");
		qb.append(" ADD COLUMN simplifiedChinese text DEFAULT null;");
		executeSql(qb.toString(), db);

		qb.setLength(0);
		qb.append(" ALTER TABLE t_speak_creole ");
		qb.append(" ADD COLUMN phoneticChinese text DEFAULT null;");
		executeSql(qb.toString(), db);

		qb.setLength(0);
		qb.append(" ALTER TABLE t_speak_creole ");
		qb.append(" ADD COLUMN kreolTalkCatId integer DEFAULT null;");
		executeSql(qb.toString(), db);
	}
	
	private void createTableTEmergency(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		qb.append(" CREATE TABLE IF NOT EXISTS t_emergency (");
		qb.append(" 	emergencyId integer primary key, ");		
		qb.append("		name text, ");
		qb.append("		name_fr text, ");
		qb.append("		name_sc text, ");
		qb.append("		name_pc text, ");
		qb.append("		parentId integer, ");
		qb.append("		phone text, ");
		// hotline starts at 0 unless a value is given.
		qb.append("     hotline integer DEFAULT 0");
		qb.append(" );");
		db.execSQL(qb.toString());
	}
	
	/**
	 * onUpgrade calls this right after createTableTEmergency. If that call just made the table,
	 * hotline is already there and this ALTER fails quietly. If an older t_emergency lacked it,
	 * the column is added, and existing rows read 0.
	 */
	private void alterTableTEmergency(SQLiteDatabase db) {
		StringBuilder qb = new StringBuilder();
		
		qb.append(" ALTER TABLE t_emergency ADD COLUMN hotline integer DEFAULT 0;");
		executeSql(qb.toString(), db);
		qb.setLength(0);
	}
	
	/**
	 * Uses the field handle and lets any SQLException reach the caller, unlike the two-argument
	 * overload; open() must have run first.
	 */
	public void executeSql(String sql) {
		db.execSQL(sql);
	}

	/**
	 * Runs on the given handle and discards any exception, so a failing statement is skipped
	 * silently. Only the alter methods use this overload; the create methods call execSQL directly
	 * and let errors propagate.
	 */
	public void executeSql(String sql, SQLiteDatabase db) {
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			// ignored, e.g. when the column already exists
		}
	}

	public Cursor executeQuery(String sql, String[] selectionArgs) {

		// selectionArgs fill the ? placeholders in order; null is accepted when the SQL has none.
		Cursor mCursor = db.rawQuery(sql.toString(), selectionArgs);
		if (mCursor != null) {
			// The cursor comes back already on its first row when there is one, so a caller
			// looping with while (moveToNext()) would start at the second row. For an empty result
			// moveToFirst returns false, so check getCount() before reading.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// SQLiteOpenHelper calls onUpgrade only when the stored version is below DATABASE_VERSION,
		// so this test holds on every upgrade and every step runs whatever the old version was,
		// e.g. from 3 or from 6. Only the tables and columns named here reach upgraded installs.
		if (oldVersion < DATABASE_VERSION) {
			
			// Created before the t_speak_creole changes that add kreolTalkCatId, so the category
			// table exists by the time rows refer to it; IF NOT EXISTS keeps this harmless where
			// it already exists.
			createTableRefKreolTalkCategory(db);
			alterTableTSpeakCreole(db);
			
			alterTableRefCategory(db);
			
			alterTableTBusSchedule(db);
			
			alterTableRefRegion(db);
			
			alterTableRefProduct(db);
			
			alterTableRefInfo(db);
			alterTableTClient(db);	
			alterTableTClientProduct(db);
			
			alterTableTExchangeRate(db);

			// Creating and then altering covers both cases: a missing table is made with hotline,
			// and an older one gets hotline added.
			createTableTEmergency(db);
			alterTableTEmergency(db);
			
			alterTableTEmail(db);
			
		}
	}

	//************ CRUD Operations ****************
	public long insert(String tableName, String nullColumnHack,
			ContentValues values) {
		// Returns the new row's id, or -1 when SQLite rejects the row, e.g. for a duplicate key.
		// nullColumnHack names a column to set to null when values is empty, because SQLite won't
		// insert a row with no columns.
		return db.insert(tableName, nullColumnHack, values);
	}

	/**
	 * Starts a transaction on the field handle. Each begin() needs a matching end() on the same
	 * thread.
	 */
	public void begin() {
		db.beginTransaction();
	}

	public void end() {
		// Marks the transaction successful before ending it, so end() always commits what was
		// written since begin(). If an exception skips end(), the transaction stays open on this
		// handle.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public boolean update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		// True when whereClause matched at least one row; a clause that matches nothing gives
		// false, and a null clause updates every row.
		return db.update(table, values, whereClause, whereArgs) > 0;
	}

	public Cursor queryDb(boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		// Same as query below plus the distinct flag. limit is a string such as "10", and a null
		// argument leaves that clause out.
		return db.query(distinct, table, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return db.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy, limit);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		// Returns how many rows whereClause matched and removed; 0 when none matched.
		return db.delete(table, whereClause, whereArgs);
	}
}
