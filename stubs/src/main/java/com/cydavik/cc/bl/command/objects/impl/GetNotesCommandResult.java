// Stands in for the gateway server's result of GetNotesCommand: the node's notes.
package com.cydavik.cc.bl.command.objects.impl;

import com.cydavik.cc.bl.command.objects.CommandResult;

import java.util.ArrayList;

public class GetNotesCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private ArrayList notesList;

	public GetNotesCommandResult(ArrayList notesList) {
		this.notesList = notesList;
	}

	public ArrayList getNotesList() {
		return notesList;
	}
}
