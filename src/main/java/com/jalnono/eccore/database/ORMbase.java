/*
 * Holds shared helpers for the ORM classes: one commits and ends an open transaction, and one
 * reads the stored user from userTable. Both close the database handle they are given, so callers
 * such as ORMUser must get a fresh handle from the helper before their next query.
 */
package com.jalnono.eccore.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.model.User;

public class ORMbase extends StaticResources {

    /**
     * Marks the transaction successful before ending it, so every change made since
     * beginTransaction is committed. The handle is then closed, so the caller must have begun a
     * transaction on this same handle.
     */
    public void endTransaction(SQLiteDatabase cidatabase)
    {
        cidatabase.setTransactionSuccessful();
        cidatabase.endTransaction();
        if (cidatabase != null)
            cidatabase.close();
    }

    /**
     * Reads the user row into a User, or returns null when userTable is empty or the query throws
     * a SQLiteException or SQLException.
     */
    public User getUser(SQLiteDatabase cidatabase)
    {
        String sqlSelect ="SELECT * FROM userTable";
        Cursor c= null;
        User user = null;
        try
        {
            c = cidatabase.rawQuery(sqlSelect, null);
            if (c != null && c.moveToFirst() && c.getCount() > 0)
            {
                do
                {
                    // Columns are read by position, 0 to 31, so the table's column order must
                    // match the User constructor's parameter order. Each pass overwrites user, so
                    // with two rows the second row is returned.
                    user = new User(
                            c.getString(0),
                            c.getString(1),
                            c.getString(2),
                            c.getString(3),
                            c.getString(4),
                            c.getString(5),
                            c.getString(6),
                            c.getString(7),
                            c.getString(8),
                            c.getString(9),
                            c.getString(10),
                            c.getString(11),
                            c.getString(12),
                            c.getString(13),
                            c.getString(14),
                            c.getString(15),
                            c.getString(16),
                            c.getString(17),
                            c.getString(18),
                            c.getString(19),
                            c.getString(20),
                            c.getString(21),
                            c.getString(22),
                            c.getString(23),
                            c.getString(24),
                            c.getString(25),
                            c.getString(26),
                            c.getString(27),
                            c.getString(28),
                            c.getString(29),
                            c.getString(30),
                            c.getString(31)
                    );
                }
                while (c.moveToNext());
            }else{
                System.out.println(" Cursor is null or empty");
            }
        }

        catch (SQLiteException ex)
        {
            Log.e("ContentValues", "Could not open base in database");
        }

        catch (SQLException e)
        {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:"+e.getMessage());
        }

        finally
        {
            // Runs on both success and failure, so the given handle is always closed when this
            // method returns.
            if(cidatabase != null)
                cidatabase.close();
            if(c != null)
                c.close();
        }

        return user;
    }

}
