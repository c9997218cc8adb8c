// Stand-in for SQLibrary's lib.PatPeter.SQLibrary.MySQL, written from LeaderBoards' calls:
// it hands the work on to the MySQL JDBC driver.
package lib.PatPeter.SQLibrary;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

public class MySQL {
	private final Logger log;
	private final String prefix, url, username, password;
	private Connection connection;

	public MySQL(Logger log, String prefix, String hostname, String port, String database, String username, String password) {
		this.log = log;
		this.prefix = prefix;
		this.url = "jdbc:mysql://" + hostname + ":" + port + "/" + database;
		this.username = username;
		this.password = password;
	}

	public Connection open() throws SQLException {
		connection = DriverManager.getConnection(url, username, password);
		return connection;
	}

	public boolean checkConnection() {
		try {
			return connection != null && connection.isValid(1);
		} catch (SQLException e) {
			return false;
		}
	}

	public void close() {
		try {
			connection.close();
		} catch (SQLException e) {
			log.warning(prefix + e.getMessage());
		}
	}

	public boolean checkTable(String table) {
		try (PreparedStatement statement = connection.prepareStatement(
				"SELECT 1 FROM information_schema.tables WHERE table_schema = DATABASE() AND table_name = ?")) {
			statement.setString(1, table);
			return statement.executeQuery().next();
		} catch (SQLException e) {
			log.warning(prefix + e.getMessage());
			return false;
		}
	}

	public void createTable(String query) {
		query(query);
	}

	// A SELECT's rows, scrollable so that first() works, whose close() also closes their statement; null for any other statement, or on an error
	public ResultSet query(String query) {
		if (connection == null) {
			log.warning(prefix + "Not connected.");
			return null;
		}
		try {
			Statement statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (statement.execute(query)) {
				statement.closeOnCompletion();
				return statement.getResultSet();
			}
			statement.close();
			return null;
		} catch (SQLException e) {
			log.warning(prefix + e.getMessage());
			return null;
		}
	}
}
