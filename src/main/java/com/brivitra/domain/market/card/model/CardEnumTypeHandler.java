/*
 * A MyBatis type handler that stores an enum constant as a TINYINT, using the byte in the enum's
 * public field named value, and turns a byte read back into the constant that carries it. Writes
 * go through setNonNullParameter. Each of the three reads checks wasNull first, so a SQL NULL
 * gives null rather than whichever constant carries zero.
 */
package com.brivitra.domain.market.card.model;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps Card's enums to and from their byte value in a TINYINT column.
 */
public class CardEnumTypeHandler<E extends Enum<E>> extends BaseTypeHandler<E> {

    /**
     * The enum class, used to list its constants and to find their value field by reflection.
     */
    private final Class<E> type;

    public CardEnumTypeHandler(Class<E> type) {
        this.type = type;
    }

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, E parameter, JdbcType jdbcType) throws SQLException {
        ps.setByte(i, value(parameter));
    }

    @Override
    public E getNullableResult(ResultSet rs, String columnName) throws SQLException {
        byte value = rs.getByte(columnName);
        return rs.wasNull() ? null : of(value);
    }

    @Override
    public E getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        byte value = rs.getByte(columnIndex);
        return rs.wasNull() ? null : of(value);
    }

    @Override
    public E getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        byte value = cs.getByte(columnIndex);
        return cs.wasNull() ? null : of(value);
    }

    /**
     * Scans the constants in order and returns the first match; a byte that no constant carries
     * gives null, the same as a SQL NULL.
     */
    private E of(byte value) {
        for (E e : type.getEnumConstants()) {
            if (value(e) == value) {
                return e;
            }
        }
        return null;
    }

    /**
     * The enum needs a public byte field named value; if it is missing or cannot be read, the
     * handler throws IllegalStateException.
     */
    private byte value(E e) {
        try {
            return type.getField("value").getByte(e);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
