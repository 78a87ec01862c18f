/*
 * Holds translated dialog headings and bodies that E4 fills by field name; SendAction uses the
 * invalid-form, user-deleted and wrong-role pairs.
 */
package de.privatra.svnet.app.listener;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class SendActionMessages {

    public String invalidDialogTitel;
    public String invalidDialogMessage;
    public String userDeletedHeadline;
    public String userDeletedBody;
    public String userWrongRoleHeadline;
    public String userWrongRoleBody;
    public String noPermissionHeadline;
    public String noPermissionBody;

}
