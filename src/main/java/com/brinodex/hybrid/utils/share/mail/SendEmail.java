/*
 * Sends one mail through EmailHandle. Sender, subject, body and recipient come from a
 * MailInformation, each path becomes an attachment, and the sender's address and password serve as
 * the login.
 */
package com.brinodex.hybrid.utils.share.mail;

public class SendEmail {
	public class MailInformation {

		public boolean isNeedAuth = true;
		public String hostName;
		public String subject;
		public String content;
		public String fromAddress;
		public String fromPassword;
		public String targetAddress;
		
	}
	
	public static void send(MailInformation emailInfo, String... filePath) throws Exception {//发送邮件
		EmailHandle handle = new EmailHandle(emailInfo.hostName); // 创建邮件发送处理类

		handle.setFrom(emailInfo.fromAddress); // 发件人
		handle.setNeedAuth(true); // 需要验证
		handle.setSubject(emailInfo.subject); // 主题
		handle.setBody(emailInfo.content); // 邮件正文内容
		handle.setTo(emailInfo.targetAddress); // 收件人

		// With no paths the varargs array is empty and the mail goes without attachments;
		// exceptions from EmailHandle reach the caller.
		for (String fp : filePath) {
			handle.addFileAffix(fp); // 添加附件
		}

		handle.setNamePass(emailInfo.fromAddress, emailInfo.fromPassword); 

		handle.sendEmail(); // 发送邮件
	}
}
