package com.game.common.domain;

/**
 * A game object found by its String id. An int id is kept as its decimal string, so the same
 * int always gives the same id. Two entities are equal when they are of one class and share an id.
 */
public abstract class GameEntity extends GameBase {

    private final String id;

    protected GameEntity() {
        this(null);
    }

    protected GameEntity(int id) {
        this(String.valueOf(id));
    }

    protected GameEntity(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GameEntity that = (GameEntity) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
