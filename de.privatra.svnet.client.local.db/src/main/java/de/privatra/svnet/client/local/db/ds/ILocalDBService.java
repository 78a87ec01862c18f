package de.privatra.svnet.client.local.db.ds;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Date;

/**
 * LocalDBService übernimmt verschiedene Aufgaben im Zusammenhang mit dem Backup und der Datenhaltung 
 */
public interface ILocalDBService {

	/**
	 * This is the literal placeholder text, not a resolved home directory; nothing in this
	 * interface expands it.
	 */
	public static final String USER_HOME_PROPERTY = "${user.home}";
	public static final String DATABASE_NAME = "svnet";


	/**
	 * Speichert den Pfad zu der Datenbank ab.
	 * 
	 * @param path Pfad zur Datenbank
	 * @return
	 */
	public boolean saveDatabasePath(String path);
	
	/**
	 * Holt den Pfad aus den Metadaten der Datenbank.
	 * 
	 * @return
	 */
	public Path getDatabasePath();

	/**
	 * Bestimmt den Pfad für das Backup und stellt sicher, dass das Verzeichnis vorhanden ist.
	 * 
	 * @return
	 */
	public String createBackupPathDir();
	
	/**
	 * Erzeugt ein Backup der lokalen Datenbank
	 * 
	 * @param bankupPath kompletter Pfad mit Datei
	 * @return true=backup erfolgreich, false=backup nicht erfolgreich
	 */
	public boolean backupDatabase(String bankupPath);

	/**
	 * Anzeige wann das letzte automatische Backup gelaufen ist.
	 * 
	 * @return
	 */
	public Date getLastAutoBackupDate();
	
	/**
	 * Mit Hilfe eines Backups wird die Datenbank wiederhergestellt.
	 * @param backupPath kompletter Pfad mit Datei
	 * @return true=Wiederherstellung erfolgreich, false=Wiederherstellung nicht erfolgreich
	 */
	public boolean restoreDatabase(String backupPath);
	
	/**
	 * Fährt die Datenbank herunter.
	 */
	public void shutdownDatabase();
	
	/**
	 * Sets the connection to the hsql database.
	 */
	public void initialize();

	/**
	 * Declared without a modifier, but interface methods are implicitly public, so it is as
	 * visible as the others.
	 */
	boolean checkDatabase();

	/**
	 * Ermittelt die Version der aktuellen Datenbank.
	 * 
	 * @return
	 */
	public String getDatabaseVersion();

	/**
	 * Hällt fest, wann das Backup durchgeführt wurde.
	 * 
	 * @param date
	 * @throws Exception
	 * @throws IOException
	 */
	public void setLastBackupDate(Date date) throws IOException, Exception;

	/**
	 * Führt ein Backup der Datenbank durch. Funktion um eine Wiederherstellen zu ermöglichen
	 * 
	 * @param bankupPath
	 * @param tag
	 * @return
	 */
	public boolean backupDatabase(String bankupPath, String tag);

}
