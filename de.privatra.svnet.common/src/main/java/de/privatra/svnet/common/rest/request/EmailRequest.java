/*
 * Plain JSON bean for one e-mail to send: recipient, subject and body text as strings, read and
 * written through its getters and setters, and null until set.
 */
package de.privatra.svnet.common.rest.request;

/**
 * Rest Request fuer den Versand einer E-Mail
 */
public class EmailRequest {

	private String to;
	private String subject;
	private String text;

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
