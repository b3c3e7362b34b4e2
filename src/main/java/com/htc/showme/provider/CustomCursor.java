package com.htc.showme.provider;

import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cursor handed across the ProviderService binder: it holds the column names and the rows of a
 * CursorWindow, and writes both into a Parcel. numColumns tells how many columns of each row the
 * Parcel carries.
 */
public class CustomCursor extends AbstractWindowedCursor implements Parcelable {

	public static final Parcelable.Creator CREATOR = new CustomCursorCreator();

	public int numColumns;
	private String[] columns = new String[0];

	public CustomCursor(CursorWindow window) {
		setWindow(window);
	}

	public CustomCursor(Parcel source) {
		numColumns = source.readInt();
		columns = source.createStringArray();
		int rows = source.readInt();
		CursorWindow window = new CursorWindow("CustomCursor");
		window.setNumColumns(numColumns);
		for (int row = 0; row < rows; row++) {
			window.allocRow();
			for (int column = 0; column < numColumns; column++) {
				switch (source.readInt()) {
					case Cursor.FIELD_TYPE_INTEGER:
						window.putLong(source.readLong(), row, column);
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						window.putDouble(source.readDouble(), row, column);
						break;
					case Cursor.FIELD_TYPE_STRING:
						window.putString(source.readString(), row, column);
						break;
					case Cursor.FIELD_TYPE_BLOB:
						window.putBlob(source.createByteArray(), row, column);
						break;
					default:
						window.putNull(row, column);
						break;
				}
			}
		}
		setWindow(window);
	}

	public void fillColumns(String[] columns) {
		this.columns = columns;
	}

	@Override
	public String[] getColumnNames() {
		return columns;
	}

	@Override
	public int getCount() {
		return mWindow == null ? 0 : mWindow.getNumRows();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(numColumns);
		dest.writeStringArray(columns);
		int rows = getCount();
		dest.writeInt(rows);
		for (int i = 0; i < rows; i++) {
			int row = mWindow.getStartPosition() + i;
			for (int column = 0; column < numColumns; column++) {
				int type = mWindow.getType(row, column);
				dest.writeInt(type);
				switch (type) {
					case Cursor.FIELD_TYPE_INTEGER:
						dest.writeLong(mWindow.getLong(row, column));
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						dest.writeDouble(mWindow.getDouble(row, column));
						break;
					case Cursor.FIELD_TYPE_STRING:
						dest.writeString(mWindow.getString(row, column));
						break;
					case Cursor.FIELD_TYPE_BLOB:
						dest.writeByteArray(mWindow.getBlob(row, column));
						break;
					default:
						break;
				}
			}
		}
	}
}
