/*
 * Tests ProcessFiles end to end: it writes an input file, captures what main prints, and reads
 * back the part files from the two output directories.
 */
package piranha
import java.io.{ByteArrayOutputStream, File}
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Test
import scala.io.Source

class ProcessFilesTest {
  def rows(dir: String): List[String] =
    // Sorting by file name keeps the rows in part-file order, so the list assertions can compare
    // exact order.
    new File(dir).listFiles.filter(_.getName.startsWith("part-")).sorted.toList
      .flatMap(f => Source.fromFile(f).getLines().toList)

  def run(file: String, text: String): String = {
    Files.writeString(new File(file).toPath, text)
    val out = new ByteArrayOutputStream
    Console.withOut(out)(ProcessFiles.main(Array(file)))
    out.toString
  }

  @Test def writesCountAndBothCsvs(): Unit = {
    // Set before main runs, so the job uses a local master.
    System.setProperty("spark.master", "local")
    val file = Files.createTempDirectory("piranha").resolve("in.txt").toString
    // A first run means the checked run finds both output directories already present.
    run(file, "x\n")
    val printed = run(file, "ab\n\nabcd\n")
    assertEquals(s"$file: count:  3\nWrote out: $file.out\n", printed)
    assertEquals(List("ab,2", "\"\",0", "abcd,4"), rows(file + ".out"))
    // The blank line counts as a row, written as "". The third column matches the natural log of
    // the length: ln 4 = 1.386…, and ln 0 gives -Infinity.
    assertEquals(List("ab,2,0.6931471805599453", "\"\",0,-Infinity", "abcd,4,1.3862943611198906"),
      rows(file + ".udf.out"))
  }
}
