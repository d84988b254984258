/*
 * Reads the file named by the first argument and prints what StringDecoder decodes from its bytes.
 */
import java.nio.file.Files;
import java.nio.file.Paths;
import ru.dorranor.ref.quranportuguese.free.StringDecoder;

public class DecodeFile {
    public static void main(String[] args) throws Exception {
        byte[] bytes = Files.readAllBytes(Paths.get(args[0]));
        System.out.println(new StringDecoder().decode(bytes));
    }
}
