/*
 * Builds and sends a single SMTP mail. The setters only store the host settings, addresses, texts,
 * credentials and attachment paths, and sendEmail reads them all at once to build a multipart MIME
 * message with the UTF-8 text body first, then one part per file in the order added. sendEmail
 * blocks while it talks to the server and passes every failure to the caller.
 */
package com.brinodex.hybrid.utils.share.mail;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one SMTP mail with a text body and file attachments through the given host.
 */
public class EmailHandle {
	private final String host;
	private boolean needAuth;
	private String from, to, subject, body, user, pass;
	/**
	 * Paths accumulate across calls and are never cleared, so a second sendEmail attaches them
	 * again.
	 */
	private final List<String> files = new ArrayList<String>();

	public EmailHandle(String host) {
		this.host = host;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setNeedAuth(boolean needAuth) {
		this.needAuth = needAuth;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void addFileAffix(String path) {
		files.add(path);
	}

	public void setNamePass(String user, String pass) {
		this.user = user;
		this.pass = pass;
	}

	public void sendEmail() throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		// The property takes the string "true" or "false" and must agree with the Transport.send
		// overload chosen below.
		props.put("mail.smtp.auth", String.valueOf(needAuth));
		MimeMessage msg = new MimeMessage(Session.getInstance(props));
		msg.setFrom(new InternetAddress(from));
		// InternetAddress.parse accepts a comma-separated list, so to may hold several recipients.
		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		msg.setSubject(subject, "UTF-8");
		MimeMultipart mp = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText(body, "UTF-8");
		mp.addBodyPart(text);
		for (String path : files) {
			MimeBodyPart part = new MimeBodyPart();
			part.attachFile(path);
			mp.addBodyPart(part);
		}
		msg.setContent(mp);
		// saveChanges updates headers such as the content type from the parts set above before the
		// message is sent.
		msg.saveChanges();
		// With auth on, user and pass from setNamePass are used; they stay null if it was never
		// called.
		if (needAuth) {
			Transport.send(msg, user, pass);
		} else {
			Transport.send(msg);
		}
	}
}
