/*
 * Creates and opens the app's SQLite database through one shared helper instance. onCreate and
 * onUpgrade both call createTables, whose statements use "if not exists", so an upgrade adds
 * missing tables but leaves existing tables, their columns and their rows unchanged. unloadAll
 * empties every table without dropping it, and dbTableDetails reads the pokedex table back as
 * string rows. Column names come from each table object's schema constants, so this SQL and any
 * code that reads those tables must use the same names.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.AttackModeTable
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.CategoriesTable
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.EvolutionsTable
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.MovesTable
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.PokedexTable
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.PokemonMovesTable

/**
 * The constructor is private, so instances come only from shared(); the file name and version are
 * taken from PokemonQuestBuddySchema.
 */
class PokemonQuestBuddyDBHelper private constructor(context: Context?): SQLiteOpenHelper(context, PokemonQuestBuddySchema.dbName,null, PokemonQuestBuddySchema.version) {

    override fun onCreate(db: SQLiteDatabase?) {
        createTables(db!!)
    }

    /**
     * Creates seven tables. categories_percentages, pokemon_moves and pokemon_moves_dlc have no
     * primary key, so they accept duplicate rows. The two move tables have the same column layout.
     */
    fun createTables(db: SQLiteDatabase) {
        db.execSQL("create table  if not exists pokedex ( "
                + PokedexTable.Schema.Cols.id+ " Integer primary key not null, "
                + PokedexTable.Schema.Cols.name + " varchar(25),"
                + PokedexTable.Schema.Cols.type1 + " varchar(15),"
                + PokedexTable.Schema.Cols.type2 + " varchar(15),"
                + PokedexTable.Schema.Cols.totalStats + " Integer,"
                + PokedexTable.Schema.Cols.health + " Integer,"
                + PokedexTable.Schema.Cols.attack + " Integer,"
                + PokedexTable.Schema.Cols.defense + " Integer,"
                + PokedexTable.Schema.Cols.spAttack + " Integer,"
                + PokedexTable.Schema.Cols.spDefense + " Integer,"
                + PokedexTable.Schema.Cols.speed + " Integer,"
                + PokedexTable.Schema.Cols.generation + " Integer,"
                + PokedexTable.Schema.Cols.isLegendary + " Boolean"
                + ")")
        db.execSQL("create table  if not exists categories_percentages ( "
                + CategoriesTable.Schema.Cols.pokemonID + " Integer, "
                + CategoriesTable.Schema.Cols.recipeTypeId+ " Integer, "
                + CategoriesTable.Schema.Cols.quality + " varchar(2), "
                + CategoriesTable.Schema.Cols.percentage + " Real) "
        )
        db.execSQL("create table if not exists evolutions ( "
                + EvolutionsTable.Schema.Cols.id+ " Integer primary key not null, "
                + EvolutionsTable.Schema.Cols.previous + " Integer, "
                + EvolutionsTable.Schema.Cols.original + " Integer, "
                + EvolutionsTable.Schema.Cols.level + " Integer )"
        )
        db.execSQL("create table if not exists attackMode ( "
                + AttackModeTable.Schema.Cols.pokemonID+ " Integer primary key not null, "
                + AttackModeTable.Schema.Cols.isMelee + " boolean ) ")
        db.execSQL("create table if not exists pokemon_moves ( "
                + PokemonMovesTable.Schema.Cols.pokemonID+ " Integer not null, "
                + PokemonMovesTable.Schema.Cols.move + " Integer not null ) ")
        db.execSQL("create table if not exists pokemon_moves_dlc ( "
                + PokemonMovesTable.Schema.Cols.pokemonID+ " Integer not null, "
                + PokemonMovesTable.Schema.Cols.move + " Integer not null ) ")
        db.execSQL("create table if not exists moves ( "
                + MovesTable.Schema.Cols.id+ " Integer primary key not null, "
                + MovesTable.Schema.Cols.name + " varchar(40), "
                + MovesTable.Schema.Cols.type + " varchar(15), "
                + MovesTable.Schema.Cols.tier + " varchar(15), "
                + MovesTable.Schema.Cols.attack + " Integer not null, "
                + MovesTable.Schema.Cols.wait + " Integer not null, "
                + MovesTable.Schema.Cols.isWaitLess + "  boolean, "
                + MovesTable.Schema.Cols.isWackWack + "  boolean, "
                + MovesTable.Schema.Cols.isBroadBurst + "  boolean, "
                + MovesTable.Schema.Cols.isScatter + "  boolean, "
                + MovesTable.Schema.Cols.isSharing + "  boolean, "
                + MovesTable.Schema.Cols.isStayStrong + "  boolean, "
                + MovesTable.Schema.Cols.description + " varchar(250) " + "); ")
    }

    /**
     * Each access queries the whole pokedex table. The first element holds the column names, and
     * each later element is one row with every value read through getString.
     */
    val dbTableDetails: ArrayList<Array<out String?>>
        get() {
            val cursor = readableDatabase.rawQuery("SELECT * FROM pokedex", null)
            val arrList = ArrayList<Array<out String?>>()
            arrList.add(cursor.columnNames)
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and the list holds only the header.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {

                val list = arrayOfNulls<String>(cursor.columnCount)
                for (i in list.indices) {
                    list[i] = cursor.getString(i)
                }
                arrList.add(list)
                cursor.moveToNext()
            }
            cursor.close()
            // print writes the list to standard output, not to the Android log.
            print(arrList)
            return arrList
        }

    /**
     * An upgrade does not drop or alter anything: only tables that are missing get created.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        createTables(db!!)
    }

    /**
     * The seven deletes run as separate statements with no transaction, so a failure partway
     * leaves some tables emptied and others untouched.
     */
    fun unloadAll() {
        writableDatabase.execSQL("delete from pokedex")
        writableDatabase.execSQL("delete from categories_percentages")
        writableDatabase.execSQL("delete from evolutions")
        writableDatabase.execSQL("delete from attackMode")
        writableDatabase.execSQL("delete from pokemon_moves")
        writableDatabase.execSQL("delete from pokemon_moves_dlc")
        writableDatabase.execSQL("delete from moves")
    }

    companion object {
        private var sharedInstance: PokemonQuestBuddyDBHelper? = null

        /**
         * The instance is created on the first call; later calls return that same instance and
         * ignore their context argument.
         */
        fun shared(context: Context?): PokemonQuestBuddyDBHelper {
            if (sharedInstance == null) {
                sharedInstance = PokemonQuestBuddyDBHelper(context)
            }
            return sharedInstance!!
        }
    }
}
