// Stand-in for the repository server's outside SDK: the evaluator of the repository's query language.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * SELECT [TOP n] columns|*|COUNT(SI_ID) FROM tables [WHERE condition] [ORDER BY keys].
 * Conditions: = != <> < > <= >= [NOT] IN [NOT] LIKE, AND OR NOT and parentheses, dotted names
 * (SI_A.SI_B), SI_ANCESTOR, the relation functions CHILDREN PARENTS DESCENDANTS ANCESTORS MEMBERS
 * ORPHANS, IsAllowed(user, right) and selectUsingProperty(object, property, SI_ID). Keywords and
 * names may take any case; strings compare without case; a quoted number compares with a number
 * and 0/1 with a boolean. Every row comes back with all its properties.
 */
public class QueryEngine
{
	/** A relation: the properties that list its edges, and whether they sit on the parent. */
	private static class Relation
	{
		/**
		 * Tokenizes a query and parses it by recursive descent into nested Condition objects: OR
		 * over AND over NOT, then comparisons, IN, LIKE and functions. It filters a per-session
		 * view of each stored object in the named tables, then either counts the matches or sorts
		 * them by the ORDER BY keys, with the id breaking ties, and cuts the list to TOP while
		 * recording the uncut size. Relation functions build a child-to-parents map from the
		 * properties a relation names and walk it level by level, starting from the ids a nested
		 * condition selects.
		 */
		final String[] properties;
		final boolean onParent;

		Relation(boolean onParent, String... properties)
		{
			this.onParent = onParent;
			this.properties = properties;
		}
	}

	/**
	 * The relations the repository keeps. Webi documents list their common connections in
	 * SI_COMMONCONNECTION and their persistence queries in SI_PQUERY.
	 */
	private static final Map<String, Relation> RELATIONS = new HashMap<String, Relation>();

	static
	{
		RELATIONS.put("folder hierarchy", new Relation(false, "SI_PARENTID"));
		RELATIONS.put("usergroup-user", new Relation(true, "SI_GROUP_MEMBERS", "SI_SUBGROUPS"));
		RELATIONS.put("category-document", new Relation(false, "SI_CORPORATE_CATEGORIES", "SI_PERSONAL_CATEGORIES"));
		RELATIONS.put("webi-universe", new Relation(true, "SI_UNIVERSE"));
		RELATIONS.put("document-dsl.universe", new Relation(true, "SI_DSL_UNIVERSE"));
		RELATIONS.put("commonconnection-document", new Relation(true, "SI_COMMONCONNECTION"));
		RELATIONS.put("document-persistencequery", new Relation(false, "SI_PQUERY"));
		RELATIONS.put("dsl.universe-datasecurityprofile", new Relation(true, "SI_SL_DSPS"));
		RELATIONS.put("dsl.universe-businesssecurityprofile", new Relation(true, "SI_SL_BSPS"));
		RELATIONS.put("dsl.universe-datasecurityoptions", new Relation(true, "SI_SL_DSOS"));
		RELATIONS.put("dsl.universe-businesssecurityoptions", new Relation(true, "SI_SL_BSOS"));
		RELATIONS.put("dsl.universe-securedconnections", new Relation(true, "SI_SL_UNIVERSE_TO_CONNECTIONS"));
		RELATIONS.put("dsl.datasecurityprofile-securedconnections", new Relation(true, "SI_SL_DSP_CONNECTION_CHILDREN"));
		RELATIONS.put("dsl.securityprofile-principal", new Relation(true, "SI_SL_PRINCIPAL_CHILDREN"));
	}

	// tokens

	private static final int IDENT = 0, NUMBER = 1, STRING = 2, SYMBOL = 3, END = 4;

	private static class Token
	{
		final int type;
		final String text;

		Token(int type, String text)
		{
			this.type = type;
			this.text = text;
		}

		boolean is(String word)
		{
			return (type == IDENT || type == SYMBOL) && text.equalsIgnoreCase(word);
		}
	}

	private static List<Token> tokenize(String text) throws SDKException
	{
		List<Token> tokens = new ArrayList<Token>();
		int i = 0;
		while (i < text.length())
		{
			char c = text.charAt(i);
			if (Character.isWhitespace(c))
				i++;
			else if (c == '\'' || c == '"')
			{
				StringBuilder value = new StringBuilder();
				int j = i + 1;
				while (true)
				{
					if (j >= text.length())
						throw new SDKException("unterminated string in query: " + text);
					if (text.charAt(j) == c)
					{
						if (j + 1 < text.length() && text.charAt(j + 1) == c)
						{
							value.append(c);
							j += 2;
							continue;
						}
						break;
					}
					value.append(text.charAt(j++));
				}
				tokens.add(new Token(STRING, value.toString()));
				i = j + 1;
			}
			else if (Character.isDigit(c) || (c == '-' && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1))))
			{
				int j = i + 1;
				while (j < text.length() && Character.isDigit(text.charAt(j)))
					j++;
				tokens.add(new Token(NUMBER, text.substring(i, j)));
				i = j;
			}
			else if (Character.isLetter(c) || c == '_')
			{
				int j = i + 1;
				while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_' || text.charAt(j) == '.'))
					j++;
				tokens.add(new Token(IDENT, text.substring(i, j)));
				i = j;
			}
			else
			{
				String two = i + 1 < text.length() ? text.substring(i, i + 2) : "";
				if (two.equals("!=") || two.equals("<>") || two.equals("<=") || two.equals(">="))
				{
					tokens.add(new Token(SYMBOL, two));
					i += 2;
				}
				else if ("=<>(),*".indexOf(c) != -1)
				{
					tokens.add(new Token(SYMBOL, String.valueOf(c)));
					i++;
				}
				else
					throw new SDKException("unexpected '" + c + "' in query: " + text);
			}
		}
		tokens.add(new Token(END, ""));
		return tokens;
	}

	// conditions

	private interface Condition
	{
		boolean matches(InfoObject obj) throws SDKException;
	}

	private final Repository _repository;
	private final Session _session;
	private List<Token> _tokens;
	private int _pos;

	QueryEngine(Repository repository, Session session)
	{
		_repository = repository;
		_session = session;
	}

	private Token peek()
	{
		return _tokens.get(_pos);
	}

	private Token next()
	{
		return _tokens.get(_pos++);
	}

	private void expect(String symbol) throws SDKException
	{
		if (!next().is(symbol))
			throw new SDKException("'" + symbol + "' expected in query");
	}

	/** Runs a query for the session and returns the matching objects, as copies. */
	InfoObjects run(String query) throws SDKException
	{
		_tokens = tokenize(query);
		_pos = 0;
		expect("SELECT");
		int top = Integer.MAX_VALUE;
		if (peek().is("TOP"))
		{
			next();
			top = Integer.parseInt(next().text);
		}
		boolean count = peek().is("COUNT");
		while (!peek().is("FROM"))
		{
			if (peek().type == END)
				throw new SDKException("FROM expected in query: " + query);
			next();
		}
		next();
		Set<String> tables = new HashSet<String>();
		do
		{
			Token table = next();
			if (table.type != IDENT)
				throw new SDKException("table expected in query: " + query);
			tables.add(table.text.toUpperCase());
		}
		while (peek().is(",") && next() != null);
		Condition where = null;
		if (peek().is("WHERE"))
		{
			next();
			where = condition();
		}
		final List<String> keys = new ArrayList<String>();
		final List<Boolean> descending = new ArrayList<Boolean>();
		if (peek().is("ORDER"))
		{
			next();
			expect("BY");
			do
			{
				keys.add(next().text);
				boolean desc = false;
				if (peek().is("ASC") || peek().is("DESC"))
					desc = next().is("DESC");
				descending.add(desc);
			}
			while (peek().is(",") && next() != null);
		}
		if (peek().type != END)
			throw new SDKException("unexpected '" + peek().text + "' in query: " + query);

		List<InfoObject> rows = new ArrayList<InfoObject>();
		for (InfoObject stored : _repository.all())
		{
			if (!tables.contains(stored._table))
				continue;
			InfoObject row = _repository.view(stored, _session);
			if (where == null || where.matches(row))
				rows.add(row);
		}
		InfoObjects result = new InfoObjects(_session);
		if (count)
		{
			InfoObject aggregate = new InfoObject();
			aggregate._props.setProperty("SI_ID", 0);
			aggregate._props.bag("SI_AGGREGATE_COUNT").setProperty("SI_ID", rows.size());
			result.add(aggregate);
			result._resultSize = 1;
			return result;
		}
		Collections.sort(rows, new Comparator<InfoObject>()
		{
			public int compare(InfoObject a, InfoObject b)
			{
				for (int i = 0; i < keys.size(); i++)
				{
					int order = compareValues(value(a, keys.get(i)), value(b, keys.get(i)));
					if (order != 0)
						return descending.get(i) ? -order : order;
				}
				return a.getID() - b.getID();
			}
		});
		result._resultSize = rows.size();
		result.addAll(rows.subList(0, Math.min(top, rows.size())));
		return result;
	}

	private Condition condition() throws SDKException
	{
		final List<Condition> terms = new ArrayList<Condition>();
		terms.add(conjunction());
		while (peek().is("OR"))
		{
			next();
			terms.add(conjunction());
		}
		return terms.size() == 1 ? terms.get(0) : new Condition()
		{
			public boolean matches(InfoObject obj) throws SDKException
			{
				for (Condition term : terms)
					if (term.matches(obj))
						return true;
				return false;
			}
		};
	}

	private Condition conjunction() throws SDKException
	{
		final List<Condition> terms = new ArrayList<Condition>();
		terms.add(negation());
		while (peek().is("AND"))
		{
			next();
			terms.add(negation());
		}
		return terms.size() == 1 ? terms.get(0) : new Condition()
		{
			public boolean matches(InfoObject obj) throws SDKException
			{
				for (Condition term : terms)
					if (!term.matches(obj))
						return false;
				return true;
			}
		};
	}

	private Condition negation() throws SDKException
	{
		if (peek().is("NOT"))
		{
			next();
			final Condition term = negation();
			return new Condition()
			{
				public boolean matches(InfoObject obj) throws SDKException
				{
					return !term.matches(obj);
				}
			};
		}
		if (peek().is("("))
		{
			next();
			Condition term = condition();
			expect(")");
			return term;
		}
		final Token name = next();
		if (name.type != IDENT)
			throw new SDKException("property expected in query, not '" + name.text + "'");
		if (peek().is("("))
			return function(name.text.toLowerCase());
		final boolean not = peek().is("NOT") && next() != null;
		if (peek().is("IN"))
		{
			next();
			expect("(");
			final List<Token> values = new ArrayList<Token>();
			if (!peek().is(")"))
			{
				values.add(next());
				while (peek().is(","))
				{
					next();
					values.add(next());
				}
			}
			expect(")");
			return new Condition()
			{
				public boolean matches(InfoObject obj)
				{
					Object value = value(obj, name.text);
					boolean found = false;
					for (Token literal : values)
						found |= value != null && compare(value, literal) == 0;
					return value != null && found != not;
				}
			};
		}
		if (peek().is("LIKE"))
		{
			next();
			final Pattern pattern = like(next().text);
			return new Condition()
			{
				public boolean matches(InfoObject obj)
				{
					Object value = value(obj, name.text);
					return value != null && pattern.matcher(value.toString()).matches() != not;
				}
			};
		}
		if (not)
			throw new SDKException("IN or LIKE expected after NOT in query");
		final String op = next().text;
		final Token literal = next();
		if (name.text.equalsIgnoreCase("SI_ANCESTOR"))
		{
			final int ancestor = Integer.parseInt(literal.text);
			return new Condition()
			{
				public boolean matches(InfoObject obj)
				{
					for (InfoObject level = _repository.stored(obj.getParentID()); level != null;
						level = _repository.stored(level.getParentID()))
						if (level.getID() == ancestor)
							return op.equals("=");
					return !op.equals("=");
				}
			};
		}
		return new Condition()
		{
			public boolean matches(InfoObject obj) throws SDKException
			{
				Object value = value(obj, name.text);
				if (value == null)
					return false;
				int order = compare(value, literal);
				if (op.equals("="))
					return order == 0;
				if (op.equals("!=") || op.equals("<>"))
					return order != 0;
				if (op.equals("<"))
					return order < 0;
				if (op.equals(">"))
					return order > 0;
				if (op.equals("<="))
					return order <= 0;
				if (op.equals(">="))
					return order >= 0;
				throw new SDKException("unknown operator '" + op + "' in query");
			}
		};
	}

	private static Pattern like(String pattern)
	{
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray())
			regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	/** The value of a property, following dotted names into nested bags. */
	private static Object value(InfoObject obj, String name)
	{
		Object value = obj._props;
		for (String part : name.split("\\."))
		{
			if (!(value instanceof SDKPropertyBag))
				return null;
			IProperty prop = ((SDKPropertyBag)value).getProperty(part);
			if (prop == null)
				return null;
			value = prop.getValue();
		}
		return value;
	}

	private static int compare(Object value, Token literal)
	{
		String text = literal.text;
		if (value instanceof Boolean)
		{
			boolean other = text.equals("1") || text.equalsIgnoreCase("true");
			return ((Boolean)value).booleanValue() == other ? 0 : 1;
		}
		if (value instanceof Integer && text.matches("-?\\d+"))
			return Long.compare(((Integer)value).longValue(), Long.parseLong(text));
		return value.toString().compareToIgnoreCase(text);
	}

	private static int compareValues(Object a, Object b)
	{
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Integer && b instanceof Integer)
			return ((Integer)a).compareTo((Integer)b);
		if (a instanceof Date && b instanceof Date)
			return ((Date)a).compareTo((Date)b);
		return a.toString().compareToIgnoreCase(b.toString());
	}

	// functions

	private Condition function(String name) throws SDKException
	{
		expect("(");
		List<Token> args = new ArrayList<Token>();
		if (!peek().is(")"))
		{
			args.add(next());
			while (peek().is(","))
			{
				next();
				args.add(next());
			}
		}
		expect(")");
		if (name.equals("isallowed"))
		{
			final int user = Integer.parseInt(args.get(0).text);
			final int right = Integer.parseInt(args.get(1).text);
			return new Condition()
			{
				public boolean matches(InfoObject obj)
				{
					return Security.isGranted(user, obj, right);
				}
			};
		}
		if (name.equals("selectusingproperty"))
		{
			InfoObject owner = _repository.stored(Integer.parseInt(args.get(0).text));
			final Set<Object> ids = owner == null ? new HashSet<Object>()
				: new HashSet<Object>(new IdSet(_repository.view(owner, _session)._props, args.get(1).text));
			final String property = args.get(2).text;
			return new Condition()
			{
				public boolean matches(InfoObject obj)
				{
					return ids.contains(value(obj, property));
				}
			};
		}
		Relation relation = relation(args.get(0).text);
		final Set<Integer> result = related(name, relation, args.size() > 1 ? anchors(args.get(1).text) : null);
		return new Condition()
		{
			public boolean matches(InfoObject obj)
			{
				return result.contains(obj.getID());
			}
		};
	}

	private static Relation relation(String selector) throws SDKException
	{
		java.util.regex.Matcher m = Pattern.compile("(?i)\\s*SI_NAME\\s*=\\s*'(.*)'\\s*").matcher(selector);
		Relation relation = m.matches() ? RELATIONS.get(m.group(1).toLowerCase()) : null;
		if (relation == null)
			throw new SDKException("unknown relation: " + selector);
		return relation;
	}

	/** The ids of the objects a nested condition selects. */
	private Set<Integer> anchors(String condition) throws SDKException
	{
		QueryEngine nested = new QueryEngine(_repository, _session);
		nested._tokens = tokenize(condition);
		nested._pos = 0;
		Condition where = nested.condition();
		Set<Integer> ids = new HashSet<Integer>();
		for (InfoObject stored : _repository.all())
			if (where.matches(_repository.view(stored, _session)))
				ids.add(stored.getID());
		return ids;
	}

	/** For each object, its parents in the relation. */
	private Map<Integer, Set<Integer>> parents(Relation relation)
	{
		Map<Integer, Set<Integer>> parents = new HashMap<Integer, Set<Integer>>();
		for (InfoObject obj : _repository.all())
			parents.put(obj.getID(), new LinkedHashSet<Integer>());
		for (InfoObject obj : _repository.all())
			for (String property : relation.properties)
			{
				Object value = obj._props.value(property);
				List<Object> ids = value instanceof SDKPropertyBag ? BagList.values((SDKPropertyBag)value)
					: value instanceof Integer ? Collections.singletonList(value) : Collections.emptyList();
				for (Object id : ids)
				{
					int child = relation.onParent ? (Integer)id : obj.getID();
					int parent = relation.onParent ? obj.getID() : (Integer)id;
					if (parents.containsKey(child))
						parents.get(child).add(parent);
				}
			}
		return parents;
	}

	private Set<Integer> related(String function, Relation relation, Set<Integer> anchors) throws SDKException
	{
		Map<Integer, Set<Integer>> parents = parents(relation);
		Set<Integer> result = new HashSet<Integer>();
		if (function.equals("orphans"))
		{
			for (Map.Entry<Integer, Set<Integer>> entry : parents.entrySet())
				if (entry.getValue().isEmpty())
					result.add(entry.getKey());
			return result;
		}
		boolean up = function.equals("parents") || function.equals("ancestors");
		boolean transitive = function.equals("descendants") || function.equals("ancestors");
		if (!up && !transitive && !function.equals("children") && !function.equals("members"))
			throw new SDKException("unknown function in query: " + function);
		Set<Integer> level = anchors;
		while (!level.isEmpty())
		{
			Set<Integer> nextLevel = new HashSet<Integer>();
			for (Map.Entry<Integer, Set<Integer>> entry : parents.entrySet())
				for (Integer parent : entry.getValue())
				{
					if (!up && level.contains(parent))
						nextLevel.add(entry.getKey());
					if (up && level.contains(entry.getKey()))
						nextLevel.add(parent);
				}
			nextLevel.removeAll(result);
			result.addAll(nextLevel);
			level = transitive ? nextLevel : new HashSet<Integer>();
		}
		return result;
	}
}
