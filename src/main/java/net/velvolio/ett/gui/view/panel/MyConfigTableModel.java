package net.velvolio.ett.gui.view.panel;

import java.util.List;

import net.velnorel.client.data.model.Activity;

/**
 * The activities settings table: the same read-only columns as the overview, with the Activity of
 * a row in column 99.
 */
class MyConfigTableModel extends MyTableModel {

	private static final long serialVersionUID = 1L;

	public MyConfigTableModel(List<Activity> input) {
		super(input);
	}
}
