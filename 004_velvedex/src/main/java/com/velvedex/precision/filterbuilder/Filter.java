/*
 * Bean contract for a stored filter. It carries a name, a description, a basic or advanced mode
 * and an any or all match. It also holds parallel tables, fields, comparators and values arrays,
 * the SQL text, editable, deletable and out-of-box flags, and the owning FilterBox.
 * EditFilterAction copies these values into FilterForm by matching property names.
 */
package com.velvedex.precision.filterbuilder;

public interface Filter
{

    /**
     * The name is read-only through this interface.
     */
    public abstract String getFiltername();

    public abstract String getDescription();

    public abstract void setDescription(String description);

    public abstract String getMode();

    public abstract void setMode(String mode);

    public abstract String getMatch();

    public abstract void setMatch(String match);

    public abstract String[] getTables();

    public abstract void setTables(String tables[]);

    public abstract String[] getFields();

    public abstract void setFields(String fields[]);

    public abstract String[] getComparators();

    public abstract void setComparators(String comparators[]);

    public abstract String[] getValues();

    public abstract void setValues(String values[]);

    public abstract String getSql();

    public abstract void setSql(String sql);

    public abstract void setEditable(boolean editable);

    public abstract boolean isEditable();

    public abstract void setDeletable(boolean deletable);

    public abstract boolean isDeletable();

    public abstract void setOutofbox(boolean outofbox);

    public abstract boolean isOutofbox();

    public abstract FilterBox getFilterBox();
}
