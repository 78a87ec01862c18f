/*
 * Runs the data transfer from an installed sv.net/classic into the local database and reports the
 * outcome to the view through the Eclipse context. prepareView publishes the exe location and
 * whether it is executable. doMigration checks that the exe exists and is new enough, starts it
 * with an export flag, a temp zip path and a random password, and then acts on its exit code. On
 * success it backs up the database, extracts the zip, counts and imports the JSON files, writes a
 * protocol file and publishes the status. Temp files are removed in finally blocks, and the backup
 * is restored if an exception escapes.
 */
package de.privatra.svnet.common.local.controller;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.common.client.IAppPreferences;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.client.local.db.ImportStatus;
import de.privatra.svnet.client.local.db.ds.IImportService;
import de.privatra.svnet.client.local.db.ds.ILocalDBService;
import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.local.l10n.Messages;
import de.privatra.svnet.common.local.ui.ClassicTransferViewData;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.service.IPropertyService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller für die Datenübernahme aus sv.net/classic.
 *
 */
public class ClassicTransferDataController extends AbstractBaseController {

	private static final Logger LOG = LoggerFactory.getLogger(ClassicTransferDataController.class);

	/**
	 * Exit codes of the svnet.exe export run; doMigration maps 0 to the import path, 1 to 4 each
	 * to its own error message, and any other value to a generic classic error.
	 */
	private static final int EXIT_CODE_SUCCESS = 0;

	private static final int EXIT_CODE_NOT_SEND_DATA = 1;

	private static final int EXIT_CODE_INSTANCE_OPEN = 2;

	private static final int EXIT_CODE_AUTH_FAIL = 3;

	private static final int EXIT_CODE_VERSION_FAIL = 4;

	/**
	 * Parent shell for the error dialogs shown during backup or exe access failures.
	 */
	@Inject
	@Named("activeShell")
	private Shell parentShell;

	/**
	 * Results go to the view through this context, under the keys "initial_input", "error" and
	 * "import_status".
	 */
	@Inject
	private IEclipseContext context;

	@Inject
	@Translation
	private Messages messages;

	@Inject
	private IPropertyService propertyService;

	@Inject
	private IImportService importService;

	@Inject
	private ILocalDBService localDbService;

	@Inject
	private IClientSession session;

	@Inject
	private IAppPreferences appPreferences;

	/**
	 * Argument slots for exe path, "-E", zip path and password; a test run adds one for "-T",
	 * giving 5.
	 */
	private static final int DEFAULT_MIGRATION_ARG_SIZE = 4;

	/**
	 * Every exported JSON file, Export.json included, is decoded with this charset rather than the
	 * platform default.
	 */
	private static final String JSON_CHARSET = "cp1252";

	private static final String DEFAULT_EXE_PATH = "C:/Program Files (x86)/svnet/svnet.exe";

	/**
	 * Initialisiere die View, falls notwendig
	 */
	public void prepareView() {
		// Only the configured (setting classicExePath) or the default install location is checked.
		// accessible reflects whether that exe can be executed, and the view gets its directory.
		String exePath = propertyService.getProperty("classicExePath");
		// An empty or missing property falls back to the default install path, so path is never
		// null here.
		Path path = Paths.get(exePath != null && !exePath.isEmpty() ? exePath : DEFAULT_EXE_PATH);
		ClassicTransferViewData viewData = new ClassicTransferViewData();
		viewData.setAccessible(path.toFile().canExecute());
		// The view stores the directory, not the exe; checkValidClassicExe later appends
		// "svnet.exe" again.
		viewData.setExePath(path.getParent());
		setDataIntoView("initial_input", viewData);
	}

	/**
	 * prüfe, ob die richtige alte Version sv.net/classic eingestellt wurde.
	 *
	 * @param path der Path zur sv.net/classic exe
	 *
	 * @return Flag, das angibt, ob die richtige Version des Classics verwendet wird.
	 */
	public boolean checkValidClassicDate(Path path) {
		boolean exeValid = false;
		// Resolves a directory to its svnet.exe and yields null when the file is missing, in which
		// case the result stays false.
		path = checkValidClassicExe(path);
		if (path != null) {

			try {
				BasicFileAttributes basicFileAttributes = Files.readAttributes(path, BasicFileAttributes.class);
				Date d = new Date(basicFileAttributes.lastModifiedTime().toMillis());
				LOG.debug("Erzeugung exe: {}", d);

				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
				Date releaseDate = sdf.parse("29.06.2017 23:59:59");

				// The exe's last-modified time must be strictly after the fixed cutoff; a file
				// stamped exactly at the cutoff counts as too old. IO or parse errors are only
				// logged and also yield false.
				exeValid = d.after(releaseDate);

				if (!exeValid) {
					LOG.info("sv.net/classic ist älter als 17.1.0 daher kann keine Migration stattfinden.");
				}
			} catch (IOException | ParseException e) {
				LOG.warn("Fehler beim lesen der Dateiattribute.", e);
			}

		}

		return exeValid;
	}

	/**
	 * Prüfe, ob der übergebene path die svnet.exe enthält oder eine Datei selbst ist.
	 *
	 * @param path der Pfad
	 *
	 * @return der Pfad, nullable
	 */
	public Path checkValidClassicExe(Path path) {
		// Path.endsWith compares whole name elements, so "C:/svnet" becomes "C:/svnet/svnet.exe"
		// while ".../svnet.exe" is kept as is.
		if (path != null && !path.endsWith("svnet.exe")) {
			path = path.resolve("svnet.exe");
		}

		// Returns null for a null input or a non-existing file; callers treat null as "no path
		// selected".
		if (path != null && !path.toFile().exists()) {
			path = null;
		}
		return path;
	}

	/**
	 * 1. Lese Export
	 *
	 * 2. Erstelle Backup
	 *
	 * 3. Importiere Daten
	 *
	 * 4. show import status
	 *
	 *
	 */
	public void doMigration() {

		// A new password is made per run; the exe encrypts the export with it and extractZip uses
		// it to open the zip.
		String zipFilePassword = UUID.randomUUID().toString();
		String backupPath = localDbService.createBackupPathDir();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-hhmmss");
		// Backup name carries a timestamp; its existence later decides whether the catch block
		// restores the database.
		File backupFile = new File(backupPath + File.separator + "PRE_MIGRATION-" + sdf.format(new Date())
				+ ".tar.gz");
		Path zipFilePath = null;

		try {
			IFormView formView = getCurrentContentView();
			ClassicTransferViewData viewData = (ClassicTransferViewData) formView.getFormData();
			Path svnetPath = viewData.getExePath();
			svnetPath = checkValidClassicExe(svnetPath);
			// Both checks must pass before the exe runs; checkValidClassicDate resolves the path
			// again, which leaves an already resolved exe path unchanged.
			if (svnetPath != null && checkValidClassicDate(svnetPath)) {

				if (!svnetPath.toFile().getName().endsWith(".exe")) {
					svnetPath = svnetPath.resolve("svnet.exe");
				}

				int argSize = DEFAULT_MIGRATION_ARG_SIZE;
				if (viewData.isTestExecution()) {
					argSize++;
				}
				// Example for a test run: [exe, "-E", "-T", "\"tmp.zip\"", "\"password\""]; the
				// index order must match the array size chosen above.
				String[] processParams = new String[argSize];
				int paramIndex = 0;
				processParams[paramIndex++] = svnetPath.toString();
				processParams[paramIndex++] = "-E";

				if (viewData.isTestExecution()) {
					processParams[paramIndex++] = "-T";
				}
				File tempFile = File.createTempFile(UUID.randomUUID().toString(), ".zip");
				// The temp file only reserves a unique name; the exe writes the export zip to this
				// path.
				processParams[paramIndex++] = String.format("\"%s\"", tempFile.getAbsolutePath());
				processParams[paramIndex++] = String.format("\"%s\"", zipFilePassword);

				long startExport = System.currentTimeMillis();
				Process svnetExeProcess = new ProcessBuilder(processParams).start();
				// Blocks the calling thread with no timeout until sv.net/classic exits.
				int exitCode = svnetExeProcess.waitFor();
				LOG.info("Dauer des Exports: {}", (System.currentTimeMillis() - startExport));

				LOG.info("sv.net/classic exit code: {}", exitCode);
				// Set only after the run so the finally block can delete the zip.
				zipFilePath = Paths.get(tempFile.toURI());

				if (exitCode == EXIT_CODE_SUCCESS) {
					boolean backupSuccess = false;
					// A failing backup shows a non-blocking dialog and leaves backupSuccess false,
					// which skips prepare and the whole import without any view update.
					try {
						backupSuccess = localDbService.backupDatabase(backupFile.getParent(), backupFile.getName());
					} catch (Exception e) {
						LOG.warn("Fehler bei der Anlage eines Datenbank-Backups.", e);
						BaseMessageDialog dialog = new BaseMessageDialog(parentShell);
						dialog.setBlockOnOpen(false);
						dialog.openError(messages.transferClassicDbBackupErrorHeader,
								messages.transferClassicDbBackupErrorMessage);
					}
					// importService.prepare runs only after a successful backup because of the
					// short-circuit.
					boolean prepareSuccess = backupSuccess && importService.prepare();
					if (prepareSuccess && zipFilePath.toFile().exists()) {
						Path dir = null;
						try {
							dir = extractZip(zipFilePath, zipFilePassword);
							// extractZip returns null when the zip is missing or not a valid zip
							// file.
							if (dir == null) {
								viewData.setStatusVisible(false);
								viewData.setErrorMessage(messages.transferErrorNoZip);
								setDataIntoView("error", viewData);
							} else {
								if (LOG.isDebugEnabled()) {
									try (Stream<Path> filesList = Files.list(dir)) {
										filesList.forEach((file) -> {
											LOG.debug("Datei extrahiert: {}", file.getFileName().toString());
										});
									}
								}
								// Order matters: saveProtokoll reads dataInfo, importStatus and
								// protokollMeldungen from viewData, so all three must be set
								// before it, and the view is published last.
								Map<String, Integer> dataInfo = countDataSets(dir);
								viewData.setStatusVisible(true);
								viewData.setDataInfo(dataInfo);
								Map<String, ImportStatus> importStatusMap = importData(dir);
								viewData.setImportStatus(importStatusMap);
								viewData.setProtokollMeldungen(extractExportData(dir));
								saveProtokoll(viewData);
								setDataIntoView("import_status", viewData);
							}
						} finally {
							// The extracted directory is removed even when counting or importing
							// throws.
							if (dir != null) {
								deleteDir(dir);
							}
						}
					}
				} else if (exitCode == EXIT_CODE_NOT_SEND_DATA) {
					viewData.setStatusVisible(false);
					viewData.setErrorMessage(messages.transferErrorNotSendData);
					setDataIntoView("error", viewData);
				} else if (exitCode == EXIT_CODE_INSTANCE_OPEN) {
					viewData.setStatusVisible(false);
					viewData.setErrorMessage(messages.transferErrorInstanceOpen);
					setDataIntoView("error", viewData);
				} else if (exitCode == EXIT_CODE_AUTH_FAIL) {
					viewData.setStatusVisible(false);
					viewData.setErrorMessage(messages.transferErrorAuthFail);
					setDataIntoView("error", viewData);
				} else if (exitCode == EXIT_CODE_VERSION_FAIL) {
					viewData.setStatusVisible(false);
					viewData.setErrorMessage(messages.transferErrorVersionFail);
					setDataIntoView("error", viewData);
				} else {
					viewData.setStatusVisible(false);
					viewData.setErrorMessage(messages.transferErrorClassicError);
					setDataIntoView("error", viewData);
				}

			} else if (svnetPath != null && !checkValidClassicDate(svnetPath)) {
				viewData.setErrorMessage(messages.transferErrorWrongClassicVersion);
				setDataIntoView("error", viewData);
			} else {
				viewData.setErrorMessage(messages.transferErrorNoPathSelected);
				setDataIntoView("error", viewData);
			}

		} catch (Exception e) {
			// Any failure after the backup was written rolls the database back from it before
			// reporting.
			if (backupFile.exists()) {
				localDbService.restoreDatabase(backupFile.getAbsolutePath());
			}
			// IOExceptions show a blocking dialog and end the call; everything else, including the
			// unchecked SvnetException thrown from the import helpers, is wrapped and rethrown.
			if (e instanceof IOException) {
				LOG.warn("Fehler beim ausführen von sv.net/classic.", e);
				BaseMessageDialog dialog = new BaseMessageDialog(parentShell);
				dialog.openError(messages.transferClassicAccessErrorHeader, messages.transferClassicAccessErrorMessage);
			} else {
				SvnetException svEx = new SvnetException(messages.transferClassicGlobalError, e, this);
				svEx.setId("1489591092968");
				throw svEx;
			}
		} finally {
			try {
				// Deletes the export zip on every exit path once the exe has run; a delete failure
				// is only logged.
				if (zipFilePath != null && zipFilePath.toFile().exists()) {
					Files.delete(zipFilePath);
				}
			} catch (IOException e) {
				LOG.warn("Fehler beim löschen der Zip-Datei.", e);
			}
		}
	}

	/**
	 * Builds the import protocol as lines: import time, export and import counts, then all
	 * collected messages at the end.
	 */
	private void saveProtokoll(ClassicTransferViewData viewData) {
		List<String> statusText = new ArrayList<>();
		List<String> errorMessages = new ArrayList<>();

		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:sss");
		statusText.add(String.format("Datum des Imports: %s", sdf.format(new Date())));
		if (viewData.getProtokollMeldungen() != null && !viewData.getProtokollMeldungen().isEmpty()) {
			errorMessages.add("Meldungen des Exports.");
			viewData.getProtokollMeldungen().forEach((meldung) -> {
				errorMessages.add(meldung);
			});
		}
		// dataInfo and importStatus are expected non-null; doMigration sets both before calling
		// this method.
		if (viewData.getDataInfo().containsKey("Stammdaten")) {
			statusText.add(String.format("Exportierte Stammdaten: %s", viewData.getDataInfo().get("Stammdaten")));
		}
		if (viewData.getDataInfo().containsKey("Meldungen")) {
			statusText.add(String.format("Exportierte Meldungen: %s", viewData.getDataInfo().get("Meldungen")));
		}
		if (viewData.getImportStatus().containsKey("Stammdaten")) {
			ImportStatus importStatus = viewData.getImportStatus().get("Stammdaten");

			statusText.add(String.format("Importierte Stammdaten: %s", importStatus.getImportCount()));
			if (!importStatus.getErrorMessages().isEmpty()) {
				errorMessages.add("Meldungen des Import.");
				importStatus.getErrorMessages().forEach((message) -> {
					errorMessages.add(message);
				});
			}
		}
		if (viewData.getImportStatus().containsKey("Meldungen")) {
			ImportStatus importStatus = viewData.getImportStatus().get("Meldungen");

			statusText.add(String.format("Importierte Meldungen: %s", importStatus.getImportCount()));
			if (!importStatus.getErrorMessages().isEmpty()) {
				// The import header is added here only when no message was collected yet, so it
				// appears only if there are no export messages and no Stammdaten import errors.
				if (errorMessages.isEmpty()) {
					errorMessages.add("Meldungen des Import.");
				}

				importStatus.getErrorMessages().forEach((message) -> {
					errorMessages.add(message);
				});
			}
		}

		statusText.addAll(errorMessages);

		// Protokoll speichern
		try {
			// The path is built by string concatenation, so SVNET_HOME must end with a separator
			// for the file to land in its "logs" folder.
			String clientHome = (String) appPreferences.getValue("SVNET_HOME");
			Path protokollFile = Paths
					.get(clientHome + "logs" + File.separator + "import.log");

			// Default options create or truncate the file, so each import replaces the previous
			// protocol; the lines are written as UTF-8.
			Files.write(protokollFile, statusText);

		} catch (IOException e) {
			SvnetException svEx = new SvnetException("Fehler beim schreiben des Protokolls.", e, this);
			svEx.setId("1494938753691");
			throw svEx;
		}
	}

	/**
	 * Reads Export.json as a JSON array whose elements each carry an "export" text; a missing file
	 * yields an empty list.
	 */
	private List<String> extractExportData(Path dir) throws MalformedURLException, IOException {

		Path exportPath = dir.resolve("Export.json");
		List<String> exportData = new ArrayList<>();

		if (exportPath.toFile().exists()) {
			ObjectMapper om = new ObjectMapper();
			try (InputStream in = exportPath.toUri().toURL().openStream();
					JsonParser parser = om.getFactory().createParser(new InputStreamReader(in,
							Charset.forName(JSON_CHARSET)));) {
				JsonNode node = parser.readValueAs(JsonNode.class);
				int l = node.size();
				for (int i = 0; i < l; i++) {
					JsonNode exportNode = node.get(i);
					exportData.add(exportNode.get("export").textValue());
					LOG.debug("Exportinfo: {}", exportNode.toString());
				}
			}
		}
		return exportData;
	}

	/**
	 * Deletes a directory tree bottom-up: files on visit, each directory after its contents, the
	 * root last.
	 */
	private void deleteDir(Path dir) throws IOException {
		Files.walkFileTree(dir, new SimpleFileVisitor<Path>() {

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				LOG.debug("Lösche Datei: {}", file.getFileName());
				Files.delete(file);
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
				LOG.debug("Lösche Verzeichnis: {}", dir.getFileName());
				Files.delete(dir);
				return FileVisitResult.CONTINUE;
			}

		});

	}

	/**
	 * Parses each top-level file in the extracted dir and merges results per category,
	 * "Stammdaten" or "Meldungen"; the first status is stored and later ones are added to it.
	 */
	private Map<String, ImportStatus> importData(Path dir) throws IOException {
		ObjectMapper om = new ObjectMapper();
		Map<String, ImportStatus> importStatusMap = new HashMap<>();
		long importStart = System.currentTimeMillis();

		try (Stream<Path> filesList = Files.list(dir)) {

			filesList.forEach((file) -> {
				try (InputStream in = file.toUri().toURL().openStream();
						JsonParser parser = om.getFactory()
								.createParser(new InputStreamReader(in, Charset.forName(JSON_CHARSET)));) {
					// Each file is parsed before its name is checked, so an unreadable PE.json,
					// KK.json or similar also aborts the import.
					JsonNode node = parser.readValueAs(JsonNode.class);
					if ("PE.json".equals(file.getFileName().toString())) {
						// PE-Daten werden zusammen mit FA.json importiert
						return;
					} else if ("FA.json".equals(file.getFileName().toString())) {

						// PE.json is handed to the Firmendaten import with FA.json; without
						// PE.json the second argument is null.
						Path peFile = dir.resolve("PE.json");
						JsonNode peNode = null;
						if (peFile.toFile().exists()) {
							try (InputStream peIn = peFile.toUri().toURL().openStream();
									JsonParser peParser = om.getFactory()
											.createParser(new InputStreamReader(peIn, Charset.forName(JSON_CHARSET)));) {
								peNode = peParser.readValueAs(JsonNode.class);
							}
						}
						
						ImportStatus importStatus = importService.importFirmendaten(node, peNode);
						if (importStatusMap.containsKey("Stammdaten")) {
							ImportStatus sImportStatus = importStatusMap.get("Stammdaten");
							sImportStatus.setErrorCount(
									sImportStatus.getErrorCount() + importStatus.getErrorCount());
							sImportStatus.setImportCount(
									sImportStatus.getImportCount() + importStatus.getImportCount());
							sImportStatus.addAllErrorMessages(importStatus.getErrorMessages());
						} else {
							importStatusMap.put("Stammdaten", importStatus);
						}

						return;
					} else if (isMeldungFile(file)) {
						LOG.debug("Importiere Daten aus {}", file.getFileName().toString());
						long startImportMeldungen = System.currentTimeMillis();
						// Meldungen need a company in the session under "SESSION_FIRMA"; they are
						// imported under its id.
						IFirma firma = (IFirma) session.getValue("SESSION_FIRMA");
						ImportStatus importStatus = importService.importMeldungen(firma.getId(), node);
						
						if (importStatusMap.containsKey("Meldungen")) {
							ImportStatus mImportStatus = importStatusMap.get("Meldungen");
							mImportStatus.setErrorCount(
									mImportStatus.getErrorCount() + importStatus.getErrorCount());
							mImportStatus.setImportCount(
									mImportStatus.getImportCount() + importStatus.getImportCount());
							mImportStatus.addAllErrorMessages(importStatus.getErrorMessages());
						} else {
							importStatusMap.put("Meldungen", importStatus);
						}
						LOG.debug("Import beendet: {}", (System.currentTimeMillis() - startImportMeldungen));
					}

				} catch (IOException ioe) {
					// The lambda cannot throw checked exceptions, so IO errors leave as an
					// unchecked SvnetException that stops the remaining files.
					SvnetException svEx = new SvnetException("Fehler beim Lesen einer Importdatei.", ioe, this);
					svEx.setId("1489592631109");
					throw svEx;
				}
			});

		}

		LOG.info("Dauer des gesamten Imports: {}", (System.currentTimeMillis() - importStart));
		return importStatusMap;
	}

	/**
	 * Every file name except these four counts as a Meldung file, FA.json and PE.json included, so
	 * callers must test those two first.
	 */
	private boolean isMeldungFile(Path file) {

		return !("Export.json".equals(file.getFileName().toString())
				|| "KK.json".equals(file.getFileName().toString())
				|| "TA.json".equals(file.getFileName().toString())
				|| "RW.json".equals(file.getFileName().toString()));
	}

	/**
	 * Zähle in jeder Datei des Exportes die Datensätze.
	 *
	 * @param path der Pfad des entpackten Exports
	 * @return Map mit Informationen über die Anzahl der Datensätze
	 *
	 * @throws IOException ex
	 */
	private Map<String, Integer> countDataSets(Path path) throws IOException {
		// Example: FA.json with 3 elements and PE.json with 5 give Stammdaten 8, and two Meldung
		// files with 10 and 4 give Meldungen 14; Export, KK, TA and RW files are parsed but not
		// counted.
		Map<String, Integer> dataCountMap = new HashMap<>();

		try (Stream<Path> filesList = Files.list(path)) {
			filesList.forEach((file) -> {
				extractInfo(file, dataCountMap);
			});
		}

		return dataCountMap;
	}

	private void extractInfo(Path file, Map<String, Integer> dataInfoMap) throws SvnetException {

		ObjectMapper om = new ObjectMapper();
		try (InputStream in = file.toUri().toURL().openStream();
				JsonParser parser = om.getFactory().createParser(new InputStreamReader(in,
						Charset.forName(JSON_CHARSET)));) {
			JsonNode node = parser.readValueAs(JsonNode.class);
			if (("FA.json".equals(file.getFileName().toString())
					|| "PE.json".equals(file.getFileName().toString()))) {

				int count = 0;
				if (dataInfoMap.containsKey("Stammdaten")) {
					count = dataInfoMap.get("Stammdaten");
				}
				// node.size() is the element count of the top-level JSON array.
				count += node.size();
				dataInfoMap.put("Stammdaten", count);
			} else if (isMeldungFile(file)) {
				int count = 0;
				if (dataInfoMap.containsKey("Meldungen")) {
					count = dataInfoMap.get("Meldungen");
				}

				count += node.size();
				dataInfoMap.put("Meldungen", count);
			}

		} catch (IOException ioe) {
			SvnetException svEx = new SvnetException("Fehler beim Lesen einer Importdatei.", ioe, this);
			svEx.setId("1489592631109");
			throw svEx;
		}
	}

	/**
	 * Returns null when the file is missing or not a valid zip; otherwise it extracts into a new
	 * temp directory that the caller must delete.
	 */
	private Path extractZip(Path zipPath, String password) throws ZipException, IOException {
		Path tempDirectory = null;
		if (zipPath.toFile().exists()) {
			ZipFile zipFile = new ZipFile(zipPath.toFile().getAbsolutePath());
			if (zipFile.isValidZipFile()) {
				if (zipFile.isEncrypted()) {
					// The password is set only for an encrypted zip; a plain zip is extracted
					// without it.
					zipFile.setPassword(password);
				}
				tempDirectory = Files.createTempDirectory(null);

				zipFile.extractAll(tempDirectory.toAbsolutePath().toString());
			}

		}
		return tempDirectory;
	}

	/**
	 * übernimmt die Daten in die passende View
	 *
	 * @param inputType der Schlüssel im Kontext
	 * @param viewData die Daten der View
	 */
	private void setDataIntoView(final String inputType, ClassicTransferViewData viewData) {
		// doMigration passes the same viewData instance each time, so the key is cleared before
		// the instance is set again.
		if (context.containsKey(inputType)) {
			context.remove(inputType);
		}
		context.set(inputType, viewData);
	}

	@Override
	public void save() {
		// Muss hier nicht implementiert werden
	}

	@Override
	public void resetView() {
		// Muss hier nicht implementiert werden
	}

	/**
	 * No named context is used; null is returned.
	 */
	@Override
	public String getContextName() {
		// Muss hier nicht implementiert werden
		return null;
	}

}
