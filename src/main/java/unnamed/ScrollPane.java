package unnamed;

/** A vertical list of rows (ListItems) that scrolls to the chosen row. */
public final class ScrollPane extends Component
{
}
