package com.j256.ormlite.stmt.query;

import gc.c_2;

import java.util.List;

import oc.a_2;
import oc.d_2;

/**
 * Support for a clause which combines "left" with "right" by AND or OR SQL clauses.
 */
public class ManyClause implements a_2, d_2 {

	public final a_2 a;
	public a_2 b;
	public final Operation c;

	/**
	 * Left clause and an AND or OR SQL operation.
	 * 
	 * @param left
	 *            Left clause.
	 * @param operation
	 *            AND or OR clause to combine with the next clause.
	 */
	public ManyClause(final a_2 left, final Operation operation) {
		this.a = left;
		this.b = null;
		this.c = operation;
	}

	@Override
	public void c(final c_2 databaseType, final String tableName,
			final StringBuilder sb, final List<mc.a_2> argList,
			final a_2 parent) {

		// Brackets are left out only when the parent is a ManyClause with the same operation,
		// since "a AND (b AND c)" equals "a AND b AND c"; mixed AND/OR nesting keeps them to
		// preserve precedence.
		boolean assumeBrackets = true;
		if (parent instanceof ManyClause) {
			if (((ManyClause) parent).c == c) {
				assumeBrackets = false;
			}
		}
		if (assumeBrackets)
			sb.append('(');

		a.c(databaseType, tableName, sb, argList, this);

		// With no right clause set, only the left clause is written, wrapped in brackets when
		// required.
		if (b != null) {
			sb.append(c.sql).append(' ');
			b.c(databaseType, tableName, sb, argList, this);
		}
		if (assumeBrackets) {
			// Child clauses end with a trailing space; it is trimmed so the output reads "(x = ?)
			// " rather than "(x = ? ) ".
			final int len = sb.length();
			if (len > 0 && sb.charAt(len - 1) == ' ') {
				sb.setLength(len - 1);
			}
			sb.append(") ");
		}
	}

	/**
	 * Operation to combine clauses.
	 */
	public enum Operation {
		/** and operation */
		AND("AND"),
		/** or operation */
		OR("OR"),
		;
		/** SQL operation */
		public final String sql;
		private Operation(final String sql) {
			this.sql = sql;
		}
	}
}
