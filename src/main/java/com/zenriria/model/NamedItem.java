/*
 * Pairs a name with a count; equality and hashing use only the name, so items that differ only in
 * count are equal, and a null name makes both methods throw.
 */
package com.zenriria.model;

public class NamedItem {

    public String name;

    public int count;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        NamedItem other = (NamedItem) o;
        if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
