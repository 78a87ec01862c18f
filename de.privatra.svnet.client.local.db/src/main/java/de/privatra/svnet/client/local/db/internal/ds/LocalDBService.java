/*
 * Owns the embedded HSQLDB file database under SVNET_HOME. Activation first runs the Liquibase
 * changelog over a plain JDBC connection, then passes the JDBC URL and user to the persistence
 * manager, which serves the DAOs. Backup and restore both release that connection, work on the
 * closed database files, and reconnect in a finally block; restore also reruns the schema update.
 * A properties file under SVNET_HOME keeps an overriding database path and the last backup time.
 * Every path derives from the SVNET_HOME preference, so appPreferences must be bound before any
 * method runs.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.client.local.db.ds.ILocalDBService;
import de.privatra.svnet.client.local.db.internal.Constants;
import de.privatra.svnet.common.local.db.KeyValueData;
import de.privatra.svnet.common.local.db.dao.KeyValueDataDao;
import de.privatra.svnet.common.persistence.services.IPersistenceManagerService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import liquibase.Contexts;
import liquibase.LabelExpression;
import liquibase.Liquibase;
import liquibase.Scope;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.resource.ClassLoaderResourceAccessor;

import lombok.SneakyThrows;

import org.eclipse.persistence.config.PersistenceUnitProperties;
import org.hsqldb.jdbc.JDBCDriver;
import org.hsqldb.lib.FileUtil;
import org.hsqldb.lib.tar.DbBackup;
import org.hsqldb.lib.tar.TarMalformatException;
import org.hsqldb.lib.tar.TarReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lokale HSQLDB-Datenbank (eingebettet, Dateien unter SVNET_HOME): Verbindung ueber den
 * Persistence-Manager, Schema ueber Liquibase, Sicherung und Wiederherstellung als .tar.gz.
 */
public class LocalDBService implements ILocalDBService {

	private static final Logger LOG = LoggerFactory.getLogger(LocalDBService.class);

	/** Master-Changelog im Klassenpfad dieses Bundles. */
	private static final String CHANGELOG = "db/changelog/db.changelog-master.xml";

	/** Anwendungseinstellung mit dem Home-Verzeichnis des Clients (endet mit einem Trenner). */
	private static final String CLIENT_HOME_KEY = "SVNET_HOME";
	private static final String DATABASE_FOLDER_NAME = "db";
	private static final String BACKUP_FOLDER_NAME = "Sicherungen";
	private static final String BACKUP_FILE_SUFFIX = ".tar.gz";

	/** Datei unter SVNET_HOME mit dem gespeicherten Datenbankpfad und dem Datum der letzten Sicherung. */
	private static final String SETTINGS_FILE_NAME = "localdb.properties";
	private static final String SETTING_DATABASE_PATH = "database.path";
	private static final String SETTING_LAST_BACKUP = "backup.last";

	private static final String JDBC_URL_PREFIX = "jdbc:hsqldb:file:";
	private static final String DB_USER = "SA";
	private static final String DB_PASSWORD = "";

	/**
	 * Bound by the DS set and unset methods. Unset clears a field only when the reference being
	 * removed is the one held, so a replacement bound earlier is kept.
	 */
	private IPersistenceManagerService persistenceManagerService;
	private IAppPreferences appPreferences;

	public void setPersistenceManagerService(IPersistenceManagerService persistenceManagerService) {
		this.persistenceManagerService = persistenceManagerService;
	}

	public void unsetPersistenceManagerService(IPersistenceManagerService persistenceManagerService) {
		if (this.persistenceManagerService == persistenceManagerService) {
			this.persistenceManagerService = null;
		}
	}

	public void setAppPreferences(IAppPreferences appPreferences) {
		this.appPreferences = appPreferences;
	}

	public void unsetAppPreferences(IAppPreferences appPreferences) {
		if (this.appPreferences == appPreferences) {
			this.appPreferences = null;
		}
	}

	/**
	 * Beim Start des Programms (DS-Komponente "immediate"): Schema anlegen/migrieren und verbinden,
	 * bevor DAOs (z. B. ueber die AppPreferences) die EntityManagerFactory brauchen.
	 */
	public void activate() {
		// Schema first, so the persistence unit connects to a migrated database. A failed check is
		// only logged, and the connection is still made.
		checkDatabase();
		initialize();
	}

	@Override
	public void initialize() {
		LOG.info("Verbinde lokale Datenbank: {}", getDatabasePath());
		Map<String, Object> props = new HashMap<>();
		props.put(IPersistenceManagerService.PERSISTENCE_UNIT_NAME, Constants.LOCAL_PU_NAME);
		// Die persistence.xml und die Entities liegen im Klassenpfad dieses Bundles.
		props.put(PersistenceUnitProperties.CLASSLOADER, LocalDBService.class.getClassLoader());
		props.put(PersistenceUnitProperties.JDBC_URL, getJdbcUrl());
		props.put(PersistenceUnitProperties.JDBC_USER, DB_USER);
		props.put(PersistenceUnitProperties.JDBC_PASSWORD, DB_PASSWORD);
		// The same call reconnects after backupDatabase and restoreDatabase have released the
		// connection.
		persistenceManagerService.updateConnection(props);
	}

	@Override
	public boolean checkDatabase() {
		// True only when the changelog ran to its end. Any exception, including a failure to open
		// the connection, is logged and gives false.
		boolean success = false;
		Properties info = new Properties();
		info.setProperty("user", DB_USER);
		info.setProperty("password", DB_PASSWORD);
		try (Connection connection = JDBCDriver.getConnection(getJdbcUrl(), info)) {
			Database database = DatabaseFactory.getInstance()
					.findCorrectDatabaseImplementation(new JdbcConnection(connection));
			ClassLoader classLoader = LocalDBService.class.getClassLoader();
			// Liquibase sieht ueber diesen Klassenlader seine Dienste und XSDs (in OSGi nur im Liquibase-Bundle
			// sichtbar) sowie den Changelog und die Custom-Changes dieses Bundles.
			ClassLoader scopeClassLoader = new ClassLoader(Liquibase.class.getClassLoader()) {
				// ClassLoader asks the parent, Liquibase's own loader, first and calls these find
				// methods only when it fails. Liquibase's classes and XSDs therefore win, and this
				// bundle's changelog and custom changes fill the gaps.
				@Override
				protected Class<?> findClass(String name) throws ClassNotFoundException {
					return classLoader.loadClass(name);
				}

				@Override
				protected URL findResource(String name) {
					return classLoader.getResource(name);
				}

				@Override
				protected Enumeration<URL> findResources(String name) throws IOException {
					return classLoader.getResources(name);
				}
			};
			Map<String, Object> scopeValues = new HashMap<>();
			scopeValues.put(Scope.Attr.classLoader.name(), scopeClassLoader);
			// Scope.child makes this loader current only while the lambda runs. Empty Contexts and
			// LabelExpression apply every changeset not yet recorded, without filtering.
			Scope.child(scopeValues, () -> {
				Liquibase liquibase = new Liquibase(CHANGELOG, new ClassLoaderResourceAccessor(scopeClassLoader), database);
				liquibase.update(new Contexts(), new LabelExpression());
			});
			success = true;
		} catch (Exception e) {
			LOG.error("Fehler bei der Prüfung und Aktualisierung der lokalen Datenbank.", e);
		}
		return success;
	}

	@Override
	public boolean saveDatabasePath(String path) {
		boolean success = false;
		try {
			Properties settings = loadSettings();
			settings.setProperty(SETTING_DATABASE_PATH, path);
			storeSettings(settings);
			success = true;
		} catch (IOException e) {
			LOG.error("Der Datenbankpfad konnte nicht gespeichert werden.", e);
		}
		return success;
	}

	@Override
	@SneakyThrows
	public Path getDatabasePath() {
		// A stored path wins, with USER_HOME_PROPERTY replaced by the user.home property. Without
		// one, the path is SVNET_HOME/db/DATABASE_NAME, for example <home>/db/svnet in the tests.
		// A read error is rethrown unchecked through SneakyThrows.
		String path = loadSettings().getProperty(SETTING_DATABASE_PATH);
		if (path == null) {
			return Paths.get(getClientHome(), DATABASE_FOLDER_NAME, DATABASE_NAME);
		}
		return Paths.get(path.replace(USER_HOME_PROPERTY, System.getProperty("user.home")));
	}

	@Override
	@SneakyThrows
	public String createBackupPathDir() {
		// Always SVNET_HOME/Sicherungen, created together with any missing parents. An existing
		// directory is kept.
		Path backupDir = Paths.get(getClientHome(), BACKUP_FOLDER_NAME);
		Files.createDirectories(backupDir);
		return backupDir.toString();
	}

	@Override
	public boolean backupDatabase(String bankupPath) {
		// The name is DATABASE_NAME, the current local time to the second in yyyyMMdd-HHmmss form,
		// and .tar.gz.
		String fileName = DATABASE_NAME + "-" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date())
				+ BACKUP_FILE_SUFFIX;
		boolean success = backupDatabase(bankupPath, fileName);
		// Only a successful backup records its time. Failing to store that time is only logged and
		// leaves the result true.
		if (success) {
			try {
				setLastBackupDate(new Date());
			} catch (Exception e) {
				LOG.warn("Das Datum der Sicherung konnte nicht gespeichert werden.", e);
			}
		}
		return success;
	}

	@Override
	public boolean backupDatabase(String bankupPath, String tag) {
		File archive = new File(bankupPath, tag);
		LOG.info("Sichere lokale Datenbank nach {}", archive);
		boolean success = false;
		// Die Dateien werden bei geschlossener Datenbank gesichert.
		shutdownDatabase();
		try {
			new DbBackup(archive, getDatabasePath().toString()).write();
			success = true;
		} catch (IOException | TarMalformatException | RuntimeException e) {
			LOG.error("Fehler bei der Sicherung der lokalen Datenbank.", e);
		} finally {
			// Reconnects whether or not the write succeeded, so the application keeps a connection
			// after a failed backup.
			initialize();
		}
		return success;
	}

	@Override
	@SneakyThrows
	public Date getLastAutoBackupDate() {
		String lastBackup = loadSettings().getProperty(SETTING_LAST_BACKUP);
		// setLastBackupDate stores epoch milliseconds. With no entry the result is null, and a
		// malformed value throws NumberFormatException.
		return lastBackup == null ? null : new Date(Long.parseLong(lastBackup));
	}

	@Override
	public void setLastBackupDate(Date date) throws IOException, Exception {
		Properties settings = loadSettings();
		// Loads the file first and rewrites all of it, so the stored database path survives.
		settings.setProperty(SETTING_LAST_BACKUP, Long.toString(date.getTime()));
		storeSettings(settings);
	}

	@Override
	public boolean restoreDatabase(String backupPath) {
		LOG.info("Stelle lokale Datenbank aus {} wieder her.", backupPath);
		boolean success = false;
		// The extract directory is created beside the database files, so the later moves stay on
		// one file system.
		Path databasePath = getDatabasePath();
		Path databaseDir = databasePath.getParent();
		shutdownDatabase();
		Path extractDir = null;
		try {
			// Erst vollstaendig auspacken, dann die vorhandenen Datenbankdateien ersetzen.
			extractDir = Files.createTempDirectory(databaseDir, "restore");
			new TarReader(new File(backupPath), TarReader.EXTRACT_MODE, null, null, extractDir.toFile()).read();
			// HSQLDB's FileUtil deletes or renames the current files of this database path. This
			// makes room for the extracted files, which keep their archived names.
			FileUtil.deleteOrRenameDatabaseFiles(databasePath.toString());
			try (DirectoryStream<Path> files = Files.newDirectoryStream(extractDir)) {
				for (Path file : files) {
					// Files.move without options throws if a target name still exists, which ends
					// in the catch and gives false.
					Files.move(file, databaseDir.resolve(file.getFileName()));
				}
			}
			success = true;
		} catch (IOException | TarMalformatException | RuntimeException e) {
			LOG.error("Fehler bei der Wiederherstellung der lokalen Datenbank.", e);
		} finally {
			// Runs on every path. deleteDirectory ignores a null extractDir, which is left when
			// creating the temp directory failed.
			deleteDirectory(extractDir);
			initialize();
		}
		// Eine aeltere Sicherung wird auf den aktuellen Stand des Schemas gebracht.
		return success && checkDatabase();
	}

	@Override
	public void shutdownDatabase() {
		persistenceManagerService.release();
	}

	@Override
	public String getDatabaseVersion() {
		String version = null;
		// Goes through the persistence unit, so the database must be connected. A missing
		// DB_VERSION row or any error gives null.
		try (KeyValueDataDao dao = new KeyValueDataDao()) {
			KeyValueData data = dao.getDbEntity("DB_VERSION");
			if (data != null) {
				version = data.getVal();
			}
		} catch (Exception e) {
			LOG.error("Die Version der lokalen Datenbank konnte nicht ermittelt werden.", e);
		}
		return version;
	}

	private String getJdbcUrl() {
		return JDBC_URL_PREFIX + getDatabasePath();
	}

	private String getClientHome() {
		return (String) appPreferences.getValue(CLIENT_HOME_KEY);
	}

	private Path getSettingsFile() {
		return Paths.get(getClientHome(), SETTINGS_FILE_NAME);
	}

	private Properties loadSettings() throws IOException {
		Properties settings = new Properties();
		Path settingsFile = getSettingsFile();
		// A missing file gives empty properties, so each setting falls back to its default.
		if (Files.exists(settingsFile)) {
			try (InputStream in = Files.newInputStream(settingsFile)) {
				settings.load(in);
			}
		}
		return settings;
	}

	private void storeSettings(Properties settings) throws IOException {
		Path settingsFile = getSettingsFile();
		// SVNET_HOME is created if needed. The file is replaced as a whole, not appended to.
		Files.createDirectories(settingsFile.getParent());
		try (OutputStream out = Files.newOutputStream(settingsFile)) {
			settings.store(out, null);
		}
	}

	private void deleteDirectory(Path dir) {
		if (dir == null || !Files.exists(dir)) {
			return;
		}
		try (Stream<Path> paths = Files.walk(dir)) {
			// Reverse order visits children before their parent, so each directory is empty when
			// its turn comes. File.delete only returns false, so a single failed delete goes
			// unnoticed.
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		} catch (IOException e) {
			LOG.warn("Verzeichnis {} konnte nicht gelöscht werden.", dir, e);
		}
	}
}
