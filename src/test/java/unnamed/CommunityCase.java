package unnamed;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

// The community tests' frame: the stand-in server runs for the class, each test is a new player.
public abstract class CommunityCase
{
  @BeforeClass
  public static void server() throws Exception
  {
    // One stub process serves every test of the class.
    Community.startServer();
  }

  @AfterClass
  public static void stop() throws Exception
  {
    Community.stopServer();
  }

  @Before
  public void player() throws Exception
  {
    // A new player before each test keeps server data and page statics from leaking between tests.
    Community.newPlayer();
  }
}
