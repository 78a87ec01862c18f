/*
 * Holds the translated dialog titles and texts that StornoFormAction shows when a report is
 * already cancelled or cannot be cancelled.
 */
package de.privatra.svnet.common.local.actions;

/**
 * Container für Properties-Eintäge für {@link StornoFormAction}.
 */
public class StornoFormActionMessages {
    public String noStornoDialogTitle;
    public String noStornoDialogText;
    public String noStornoDialogTextWithMeldegrund;

    public String alreadyStornoDialogTitle;
    public String alreadyStornoDialogText;
}
