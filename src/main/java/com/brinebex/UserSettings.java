/*
 * Holds three boolean drawing flags for input cursor, scatter plot and output cursor; reset clears
 * all three to false.
 */
package com.brinebex;

public class UserSettings {
	public boolean draw_input_cursor;
	public boolean draw_input_scatter_plot;
	public boolean draw_output_cursor;
	
	public void reset() {
		draw_input_cursor = false;
		draw_input_scatter_plot = false;
		draw_output_cursor=false;
	}
}
