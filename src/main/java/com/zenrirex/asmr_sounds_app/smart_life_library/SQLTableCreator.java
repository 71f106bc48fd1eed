/*
 * Builds a CREATE TABLE statement in steps. startCreatingTableWithName must come first. Each
 * addColumnWithNameAndDataType call appends one column. finishTableAndGetSQLCode turns the
 * collected table into SQL text. Names and types are copied in exactly as given, with no quoting.
 */
package com.zenrirex.asmr_sounds_app.smart_life_library;

import java.util.ArrayList;

public class SQLTableCreator {
    private Table currentTable;

    public static final String INTEGER = "INTEGER";
    public static final String TEXT = "TEXT";
    public static final String REAL = "REAL";
    public static final String NULL = "NULL";
    /**
     * This is a whole column type phrase, not a single keyword:
     * addColumnWithNameAndDataType("_id", PRIMARY_KEY) emits "_id integer primary key
     * autoincrement".
     */
    public static final String PRIMARY_KEY = "integer primary key autoincrement";



    public void startCreatingTableWithName(String tableName){
        // Each start drops the previous table and its columns, so one creator builds one table at
        // a time.
        currentTable = null;
        currentTable = new Table(tableName);
    }
    /**
     * This needs an earlier startCreatingTableWithName; before that, currentTable is null and the
     * add throws NullPointerException.
     */
    public void addColumnWithNameAndDataType(String theColumnName, String theColumnType){
        Column newColumn = new Column(theColumnName, theColumnType);
        currentTable.columns.add(newColumn);
    }
    /**
     * Returns the CREATE TABLE statement for the collected table, its columns in the order added.
     */
    public String finishTableAndGetSQLCode(){
        String tableSyntax = "";
        tableSyntax += "CREATE TABLE " + currentTable.tableName + "(\n";
        for (int i = 0; i < currentTable.columns.size(); i++) {
            Column column = currentTable.columns.get(i);
            // Every column except the last is followed by a comma. For example, columns (id
            // INTEGER) and (name TEXT) on table t give "CREATE TABLE t(\n   id INTEGER,\n   name
            // TEXT\n)". With no columns the result is "CREATE TABLE t(\n)".
            tableSyntax += "   " + column.columnName + " " + column.columnType + (i < currentTable.columns.size() - 1 ? ",\n" : "\n");
        }
        tableSyntax += ")";

        return tableSyntax;
    }


    private class Table{
        String tableName;
        ArrayList< Column > columns;
        Table(String theTableName){
            tableName = theTableName;
            columns = new ArrayList< Column >();
        }
    }

    private class Column{
        String columnName;
        String columnType;
        Column(String theColumnName, String theType){
            columnName = theColumnName;
            columnType = theType;
        }
    }

}
