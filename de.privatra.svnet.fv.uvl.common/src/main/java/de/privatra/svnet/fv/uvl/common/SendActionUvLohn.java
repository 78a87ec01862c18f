/*
 * Single enum constant whose toString() yields Const.SEND_ACTION_UVL.
 */
package de.privatra.svnet.fv.uvl.common;

public enum SendActionUvLohn {

	UVL() {

		@Override
		public String toString() {
			return Const.SEND_ACTION_UVL;
		}
	}
}
