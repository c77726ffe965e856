// Stands in for the gateway server's custom message (login banner, message of the day).
package com.cydavik.cc.bl.objects.persistable.custommessages;

import java.io.Serializable;

public class CustomMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean isMessageEnabled;
	private String messageText;
	private String messageFontName;
	private int messageFontSize;

	public CustomMessage(boolean isMessageEnabled, String messageText, String messageFontName,
			int messageFontSize) {
		this.isMessageEnabled = isMessageEnabled;
		this.messageText = messageText;
		this.messageFontName = messageFontName;
		this.messageFontSize = messageFontSize;
	}

	public boolean getIsMessageEnabled() {
		return isMessageEnabled;
	}

	public void setIsMessageEnabled(boolean isMessageEnabled) {
		this.isMessageEnabled = isMessageEnabled;
	}

	public String getMessageText() {
		return messageText;
	}

	public String getMessageFontName() {
		return messageFontName;
	}

	public int getMessageFontSize() {
		return messageFontSize;
	}
}
